/*
 * Triggers the interaction attribute found first on a game item. The unit turns to face the
 * attribute owner's tile, the interaction runs, it is flagged justExecuted and the owner's
 * highlight is removed. All of this happens within execute, so the command is finished by its
 * first update check.
 */
package com.alrovel.halfway.unitaction.commands;

import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.attributes.InteractionAttribute;
import com.alrovel.halfway.unitaction.ActionCommand;

public class InteractCommand extends ActionCommand 
{
	public GameItem target;
	public Unit source;
	
	public InteractCommand(Unit source, GameItem target)
	{
		this.target = target;
		this.source = source;
	}
	
	@Override
	public CommandValidation validate() 
	{
		return CommandValidation.Ok;
	}

	@Override
	public void execute(ExecutionType exeType) 
	{
		InteractionAttribute attribute = (InteractionAttribute)target.getAttributes().first();
		GameObject owner = attribute.getOwner();
		source.lookAt(owner.tileX, owner.tileY);
		attribute.execute();
		attribute.justExecuted = true;
		owner.highlighted = false;
		finished = true;
	}

	@Override
	public void update(float delta) 
	{

	}
}
