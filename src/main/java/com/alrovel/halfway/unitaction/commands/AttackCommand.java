/*
 * Starts an attack using dice rolls fixed when the command is created, so replaying the command
 * passes the same rolls again. It stays unfinished until both the attacker and the target report
 * idle.
 */
package com.alrovel.halfway.unitaction.commands;

import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.ActionCommand;

public class AttackCommand extends ActionCommand
{
	public Unit source;
	public Unit target;
	/**
	 * roll and retaliateRoll are passed unchanged to source.attack.
	 */
	public int roll;
	public int retaliateRoll;
	
	public AttackCommand(Unit source, Unit target, int roll, int retaliateRoll)
	{
		this.source = source;
		this.target = target;
		this.roll = roll;
		this.retaliateRoll = retaliateRoll;
	}
	
	@Override
	public CommandValidation validate() 
	{
		return CommandValidation.Ok;
	}

	@Override
	public void execute(ExecutionType exeType) 
	{
		source.idleNext();
		source.attack(target, roll, retaliateRoll);
	}

	@Override
	public void update(float delta) 
	{
		if( source.isIdle() && target.isIdle() )
		{
			finished = true;
		}
	}
}
