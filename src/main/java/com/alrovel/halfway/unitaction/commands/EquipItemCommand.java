/*
 * Equips an item taken from a backpack into one of four slots on a unit, costing one action point,
 * and finishes inside execute. For suits, the swap is left to Unit.equipSuit with the backpack.
 * For the other slots, the item already in the slot goes back into that backpack before the new
 * one is set.
 */
package com.alrovel.halfway.unitaction.commands;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.ActionCommand;

public class EquipItemCommand extends ActionCommand {
	
	public enum EquipSlot
	{
		One,
		Two,
		Weapon,
		Suit;
	}
	
	public Unit unit;
	public Item item;
	public EquipSlot slot;
	public Backpack fromBackpack;
	
	public EquipItemCommand(Unit unit, Item item, EquipSlot slot, Backpack fromBackpack)
	{
		this.unit = unit;
		this.item = item;
		this.slot = slot;
		this.fromBackpack = fromBackpack;
	}

	@Override
	public CommandValidation validate() {
		return CommandValidation.Ok;
	}

	@Override
	public void execute(ExecutionType exeType) {
				// The item returned by removeItem, not the item field, is what gets equipped.
				Item newItem = fromBackpack.removeItem(item);
				Item oldItem = null;
				if(slot == EquipSlot.Suit)
				{
					unit.equipSuit((Suit)newItem, fromBackpack);
				}
				else
				{
					if(slot == EquipSlot.One) oldItem = unit.getItemOne();
					else if(slot==EquipSlot.Two) oldItem = unit.getItemTwo();
					else if(slot==EquipSlot.Weapon) oldItem = unit.getWeapon();
					if(oldItem != null)
					{
						fromBackpack.addItem(oldItem);
					}
					// The Weapon slot casts to Weapon, as the Suit branch casts to Suit; other
					// item types in those slots throw ClassCastException.
					if(slot == EquipSlot.One) unit.setItemOne(newItem);
					else if(slot==EquipSlot.Two) unit.setItemTwo(newItem);
					else if(slot==EquipSlot.Weapon) unit.setWeapon((Weapon)newItem);
				}
				unit.useActionPoints(1);
				if(exeType==ExecutionType.Player)
				{
					Game.ui.updateInventory();
					Game.ui.updateCharacterHud();
				}
				finished = true;
	}

	@Override
	public void update(float delta) {

	}

}
