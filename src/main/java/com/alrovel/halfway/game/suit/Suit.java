/*
 * Models a suit that cuts incoming damage in two layers: a refilling shield absorbs hits first,
 * then armor scales down whatever gets through. receiveDamage drains the shield and flags
 * recharging. newTurn counts turns and calls recharge to refill the shield once the counter
 * reaches rechargeTime. projectDamage and projectShieldDamageAmount run the same arithmetic
 * without changing state. Owner, equip and unequip events are passed on to each SuitAttribute, and
 * the shield maximum grows for owners whose unit set name ends with a particular suffix.
 */
package com.alrovel.halfway.game.suit;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.objects.ShieldEffect;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Log;

public class Suit extends Item
{
	public Array<SuitAttribute> attributes = new Array<SuitAttribute>();
	
	/**
	 * Fraction of post-shield damage removed, so 0.2 turns 15 into 12. Values of 1 or more reduce
	 * damage to 0 through the Math.max floor.
	 */
	public float armor;
	private int shield;
	public int rechargeTime;
	
	private int currentShield;
	private int currentRechargeTime;
	private boolean recharging;
	
	public static enum SuitType
	{
		ScoutSuit,
		TankSuit,
		AssaultSuit,
		UnspecifiedSuit
	}
	public SuitType suitType = SuitType.UnspecifiedSuit;
	
	
	
	public Suit()
	{
		this.itemType = ItemType.Suit;
	}
	
	
	public void newTurn()
	{
		if (currentShield != getShield())
			recharging = true;
		
		if (recharging)
		{
			currentRechargeTime++;
			
			// The refill fires only on the turn the counter equals rechargeTime. With rechargeTime
			// 2, the first newTurn after a hit makes it 1 and the second triggers recharge.
			if (shield > 0 && currentRechargeTime == rechargeTime)		
			{
				recharge();
				currentRechargeTime = 0;
				// recharge can return without refilling, for example when there is no owner, so
				// recharging is recomputed here instead of relying on recharge to clear it.
				recharging = currentShield != getShield();
			}
		}
	}
	
	
	public int receiveDamage(int damage)
	{
		int incomingDamage = damage;
		
		if (!recharging)
			recharging = true;
		
		// The shield absorbs first. Shield 10 against 25 damage leaves the shield at 0 and 15 to
		// pass on, which armor 0.2 reduces to 12.
		if (currentShield >= incomingDamage)
		{
			currentShield -= incomingDamage;
			incomingDamage = 0;
		}
		else
		{
			incomingDamage -= currentShield;
			currentShield = 0;
		}
			
		incomingDamage = (int) Math.max(0, (incomingDamage - (incomingDamage*armor)));
		
		Log.log("Suit", "Damage after shield: " + incomingDamage);
		
		return incomingDamage;
	}	
	
	
	public int projectDamage(int damage)
	{
		int incomingDamage = damage;
		
		if (currentShield >= incomingDamage)
			incomingDamage = 0;
		else
			incomingDamage -= currentShield;
		
		incomingDamage = (int) Math.max(0, (incomingDamage - (incomingDamage*armor)));
		
		Log.log("Suit", "Projected damage after shield: " + incomingDamage);
		
		return incomingDamage;
	}
	
	
	public int projectShieldDamageAmount(int damage)
	{
		int incomingDamage = damage;
		
		if (currentShield >= incomingDamage)
			incomingDamage = 0;
		else
			incomingDamage -= currentShield;
		
		// Amount the shield would absorb: 25 damage against shield 10 gives 25 - 15 = 10, and 5
		// damage against shield 10 gives 5.
		return (damage - incomingDamage);
	}
	
	
	public void setOwner(Unit owner)
	{
		super.setOwner(owner);
		
		for (SuitAttribute attrib : attributes)
			attrib.setOwner(owner);
	}
	
	public void onEquip()
	{
		for (SuitAttribute attrib : attributes)
			attrib.onEquip();
	}
	
	public void onUnequip()
	{
		for (SuitAttribute attrib : attributes)
			attrib.onUnequip();		
	}
	
	
	public void setCurrentShield(int shield)
	{
		currentShield = shield;
	}
	
	
	public int getCurrentShield()
	{
		return currentShield;
	}
	
	
	/**
	 * Maximum shield, scaled by Game.balancing.passiveSkillShieldBonus for the matching unit set.
	 * With shield 40 and a bonus of 0.25 it returns 50, truncated to int.
	 */
	public int getShield()
	{
		// Owners from this unit set get a passive shield bonus
		if (getOwner() != null)
			if (getOwner().unitSetName.endsWith("rudolphSchaffer"))
				return (int) (shield + (shield * Game.balancing.passiveSkillShieldBonus));
		
		return shield;
	}
	
	
	public void setShield(int shield)
	{
		this.shield = shield;
	}
	
	
	public void reset()
	{
		currentRechargeTime = 0;
		currentShield = getShield();
	}
	
	
	public void recharge()
	{
		if (shield == 0)
			return;
		
		if (currentShield == getShield())
			return;
		
		if (getOwner() == null)
			return;
		
		if (getOwner() != null)
			if (getOwner().unitSetName.endsWith("rudolphSchaffer"))
				currentShield = (int) (shield + (shield * Game.balancing.passiveSkillShieldBonus));
			else
				currentShield = shield;
		else
			currentShield = shield;
		
		currentRechargeTime = 0;
		recharging = false;
		
		Game.world.addShieldEffect(getOwner(), ShieldEffect.ShieldEffectType.Recharge, getOwner().shieldType);
	}
	
	
	public SuitAttribute getAgilityAttribute()
	{
		for (SuitAttribute attribute : attributes)
			if (attribute.getAttribute() == Unit.UnitAttribute.Agility)
				return attribute;
		
		return null;
	}

	
	public SuitAttribute getHealthAttribute()
	{
		for (SuitAttribute attribute : attributes)
			if (attribute.getAttribute() == Unit.UnitAttribute.Health)
				return attribute;
		
		return null;
	}
	
	
	public SuitAttribute getAimingAttribute()
	{
		for (SuitAttribute attribute : attributes)
			if (attribute.getAttribute() == Unit.UnitAttribute.Aiming)
				return attribute;
		
		return null;
	}
	
	
	
	
	/**
	 * Each attribute is cloned individually, so the copy shares none with this suit. The owner is
	 * not copied and has to be set through setOwner.
	 */
	public Suit getClone()
	{
		Suit clone = new Suit();
		clone.itemId = this.itemId;
		clone.name = this.name;
		clone.shortName = this.shortName;
		clone.iconId = this.iconId;
		clone.description = this.description;
		clone.itemType = this.itemType;
		clone.groupId = this.groupId;
		
		clone.armor = this.armor;
		clone.shield = this.shield;
		clone.currentShield = this.currentShield;
		clone.currentRechargeTime = this.currentRechargeTime;
		clone.rechargeTime = this.rechargeTime;
		clone.suitType = this.suitType;
		
		clone.buyValue = this.buyValue;
		clone.sellValue = this.sellValue;
		
		for (SuitAttribute mAttribute : this.attributes)
			clone.attributes.add(mAttribute.getClone());
		
		return clone;
	}
}
