/*
 * Removes an item from the unit's backpack and finishes at once. The inventory UI is refreshed
 * only for Player execution, so watched replays change state without touching the UI.
 */
package com.alrovel.halfway.unitaction.commands;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.ActionCommand;

public class DropItemCommand extends ActionCommand {
	
	public Unit unit;
	public Item item;
	
	public DropItemCommand(Unit unit, Item item)
	{
		this.unit = unit;
		this.item = item;
	}

	@Override
	public CommandValidation validate() {
		return CommandValidation.Ok;
	}

	@Override
	public void execute(ExecutionType exeType) {
				unit.backpack.removeItem(item);
				if(exeType==ExecutionType.Player)
				{
					Game.ui.updateInventory();
				}
				finished = true;
	}

	@Override
	public void update(float delta) {

	}

}
