/*
 * Builds a replay list in which every recorded command comes after a WaitCommand holding the
 * seconds since the previous command, or since beginRecording for the first one.
 */
package com.alrovel.halfway.unitaction;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.unitaction.commands.WaitCommand;

public class ActionRecorder 
{
	private Array<ActionCommand> commandRecording = new Array<ActionCommand>();
	private float beginStamp;
	
	public void recordCommand(ActionCommand command)
	{
		// For example, beginning at 10.0 with commands at 12.5 and 13.0 gives Wait(2.5), A,
		// Wait(0.5), B.
		if(commandRecording.size > 0)
		{
			ActionCommand prevCommand = commandRecording.get(commandRecording.size - 1);
			commandRecording.add(new WaitCommand (command.executionTimeStamp - prevCommand.executionTimeStamp));
		}
		else
		{
			commandRecording.add(new WaitCommand (command.executionTimeStamp - beginStamp));
		}
		commandRecording.add(command);
	}
	
	public void beginRecording()
	{
		beginStamp = Halfway.stateTime;
		commandRecording.clear();
	}
	
	public Array<ActionCommand> getRecording()
	{
		return commandRecording;
	}
	
	public void eraseRecording()
	{
		commandRecording.clear();
	}
}
