/*
 * Runs commands live while recording them, and replays a recorded list through its ActionPlayer
 * over later update calls. executeCommand stamps the command with Halfway.stateTime before
 * recording it, because the recorder works out each gap from that stamp. beginRecording sets the
 * zero point for the first gap.
 */
package com.alrovel.halfway.unitaction;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;

public class ActionProcessor 
{	
	ActionPlayer player = new ActionPlayer();
	ActionRecorder recorder = new ActionRecorder();
	
	public void executeCommand(ActionCommand command)
	{
		command.setExecutionTimeStamp(Halfway.stateTime);
		recorder.recordCommand(command);
		command.validate();
		// The Human turn phase runs the command as Player, and any other phase runs it as Watcher.
		if(Game.data.turnPhase == GameData.TurnPhase.Human)
		{
			command.execute(ActionCommand.ExecutionType.Player);
		}
		else
		{
			command.execute(ActionCommand.ExecutionType.Watcher);
		}
	}
	
	public void beginRecording()
	{
		recorder.beginRecording();
	}
	
	public void executeRecording(Array<ActionCommand> recording)
	{
		player.addCommandsToQueue(recording);
	}
	
	public void update(float delta)
	{
		player.update(delta);
	}
	
	public Array<ActionCommand> getRecording()
	{
		return recorder.getRecording();
	}
	
	public boolean isFinishedPlaying()
	{
		return player.isFinishedPlaying();
	}
	
	public ActionPlayer getActionPlayer()
	{
		return player;
	}

	public void interruptExecution() 
	{
		player.clearCommandQueue();
	}
}
