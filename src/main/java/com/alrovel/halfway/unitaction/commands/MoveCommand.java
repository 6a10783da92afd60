/*
 * Orders a unit to move to (mX, mY) and stays unfinished until the unit's state machine reaches
 * IdleState, so a player queue waits for the move to end before starting the next command.
 */
package com.alrovel.halfway.unitaction.commands;

import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.ActionCommand;
import com.alrovel.halfway.unitaction.state.IdleState;

public class MoveCommand extends ActionCommand 
{
	public int mX;
	public int mY;
	public Unit source;
	
	public MoveCommand(Unit source, int mX, int mY)
	{
		this.source = source;
		this.mX = mX;
		this.mY = mY;
	}
	@Override
	public CommandValidation validate() 
	{
		return CommandValidation.Ok;
	}

	@Override
	public void execute(ExecutionType exeType) 
	{
		source.moveTo(mX, mY);
	}

	@Override
	public void update(float delta) 
	{
		if( source.getCurrentState() instanceof IdleState )
		{
			finished = true;
		}
	}
}
