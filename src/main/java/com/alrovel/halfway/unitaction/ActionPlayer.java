package com.alrovel.halfway.unitaction;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;

/**
 * Plays queued commands one after another, starting each only after the previous one reports
 * finished.
 */
public class ActionPlayer 
{
	private Array<ActionCommand> commandQueue = new Array<ActionCommand>();
	private ActionCommand currentCommand;
	
	private boolean finishedPlaying = true;
	
	public void addCommandToQueue(ActionCommand command)
	{
		commandQueue.add(command);
		// Cleared here so isFinishedPlaying is false right after enqueueing, before the next
		// update runs.
		finishedPlaying = false;
	}
	public void addCommandsToQueue(Array<ActionCommand> commands)
	{
		commandQueue.addAll(commands);
		finishedPlaying = false;
	}
	
	public void update(float delta)
	{
		// Update current command if there is one;
		if(currentCommand != null)
		{
			// The new command's update runs on the next call. A command that finishes inside
			// execute is swapped out one update later.
			currentCommand.update(delta);
		}
		
		// If we have no command or the current one is finished
		if(currentCommand == null || currentCommand.isFinished())
		{
			// Check for next command
			if(commandQueue.size > 0)
			{
				// Get command
				currentCommand = commandQueue.removeIndex(0);
				// Validate and execute command
				currentCommand.validate();
				// The turn phase when a command starts decides Player or Watcher mode, so UI
				// updates happen only on the human turn.
				if(Game.data.turnPhase == GameData.TurnPhase.Human)
				{
					currentCommand.execute(ActionCommand.ExecutionType.Player);
				}
				else
				{
					currentCommand.execute(ActionCommand.ExecutionType.Watcher);
				}
			}
			else
			{
				currentCommand = null;
				// Becomes true only on an update that finds the queue empty, so the last command
				// must already be finished.
				finishedPlaying = true;
			}
		}
	}
	
	public boolean isFinishedPlaying()
	{
		return finishedPlaying;
	}

	/**
	 * Only queued commands are dropped. The current command keeps updating until it finishes.
	 */
	public void clearCommandQueue() 
	{
		commandQueue.clear();
	}
}
