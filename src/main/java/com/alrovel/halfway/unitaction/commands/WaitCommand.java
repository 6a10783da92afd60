/*
 * Does nothing when executed and finishes once the summed update deltas reach waitTime; a zero or
 * negative waitTime finishes on the first update.
 */
package com.alrovel.halfway.unitaction.commands;

import com.alrovel.halfway.unitaction.ActionCommand;

public class WaitCommand extends ActionCommand 
{	
	public float waitTime;
	private float stateTime;
	
	public WaitCommand(float waitTime)
	{
		this.waitTime = waitTime;
	}
	
	@Override
	public CommandValidation validate() 
	{
		return CommandValidation.Ok;
	}

	@Override
	public void execute(ExecutionType exeType) 
	{

	}

	@Override
	public void update(float delta) 
	{
		stateTime += delta;
		if(stateTime >= waitTime)
		{
			finished = true;
		}
	}
}
