/*
 * Holds a fixed bonus to one unit attribute, applied to the owner on equip and withdrawn by the
 * same amount on unequip.
 */
package com.alrovel.halfway.game.suit;

import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Log;

public class SuitAttribute
{
	protected Unit.UnitAttribute attribute;
	protected int amount;
	protected Unit owner;
	
	public SuitAttribute(Unit.UnitAttribute attribute, int amount)
	{
		this.attribute = attribute;
		this.amount = amount;
	}
	
	
	public void setOwner(Unit owner)
	{
		this.owner = owner;
	}
	
	/**
	 * setOwner must come first because owner is dereferenced here. Pair each call with onUnequip
	 * so the two adjustments cancel.
	 */
	public void onEquip()
	{
		owner.adjustAttribute(attribute, amount, owner, true);
		Log.log("AttributeChange", owner.fullName + "'s " + attribute.toString() + " adjusted by " + amount);
	}
	
	public void onUnequip()
	{
		owner.adjustAttribute(attribute, -amount, owner, true);
		Log.log("AttributeChange", owner.fullName + "'s " + attribute.toString() + " adjusted by " + -amount);
	}
	
	
	public int getAmount()
	{
		return amount;
	}
	
	
	public Unit getOwner()
	{
		return owner;
	}
	
	
	public Unit.UnitAttribute getAttribute()
	{
		return attribute;
	}
	
	/**
	 * The clone has no owner until setOwner is called on it.
	 */
	public SuitAttribute getClone()
	{
		return new SuitAttribute(attribute, amount);
	}
}
