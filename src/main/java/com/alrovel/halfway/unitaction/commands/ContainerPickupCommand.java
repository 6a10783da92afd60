/*
 * Moves an item out of a container into the unit's backpack and finishes within execute. Only
 * Player execution refreshes the container and inventory UI. When the container empties, Player
 * execution also hides it and notifies the event tracker. The highlight is cleared in both modes.
 */
package com.alrovel.halfway.unitaction.commands;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.attributes.ContainerAttribute;
import com.alrovel.halfway.unitaction.ActionCommand;

public class ContainerPickupCommand extends ActionCommand {
	
	public Unit unit;
	public Item item;
	public GameItem containerHolder;
	
	public ContainerPickupCommand(Unit unit, GameItem containerHolder, Item item)
	{
		this.unit = unit;
		this.item = item;
		this.containerHolder = containerHolder;
	}

	@Override
	public CommandValidation validate() {
		return CommandValidation.Ok;
	}

	@Override
	public void execute(ExecutionType exeType) {
		// Assumes the container attribute is the first attribute on the holder; the cast throws
		// otherwise.
		ContainerAttribute container = (ContainerAttribute)containerHolder.getAttributes().first();
		container.removeItem(item);
		unit.backpack.addItem(item);
		if(exeType==ExecutionType.Player)
		{
			Game.ui.refreshContainer();
			Game.ui.updateInventory();
		}
		if(container.empty)
		{
			if(exeType == ExecutionType.Player)
			{
				Game.ui.hideContainerUI();
				Game.eventTracker.onContainerEmptied();
			}
			containerHolder.highlighted = false;
		}
		finished = true;
	}

	@Override
	public void update(float delta) {

	}

}
