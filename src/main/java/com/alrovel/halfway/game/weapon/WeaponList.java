/*
 * Registers weapon templates by item id and in insertion order, loading each weapon's bullet and
 * shell effect assets as it is added. getItemClone returns a copy of a template. For a nonzero
 * seed it also shifts damage, accuracy and strike damage by bonuses drawn from the shared weapon
 * generator, and records the seed on the copy.
 */
package com.alrovel.halfway.game.weapon;

import java.util.Iterator;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.utils.RandomGenerator;

public class WeaponList
{
	public ObjectMap<String, Weapon> items;
	private Array<Weapon> itemsList;
	
	
	public WeaponList()
	{
		items = new ObjectMap<String, Weapon>();
		itemsList = new Array<Weapon>();
	}
	
	
	public void addItem(Weapon item)
	{
		items.put(item.itemId, item);
		itemsList.add(item);
	}
	
	
	public void addAll(Array<Weapon> itemList)
	{
		for (Iterator<Weapon> it = itemList.iterator(); it.hasNext();)
		{
			Item item = it.next();
			
			if (item instanceof Weapon)
			{
				Game.assets.fxAssets.loadAndAddBulletType(((Weapon) item).bulletType);
				Game.assets.fxAssets.loadAndAddBulletShellType(((Weapon) item).shellType);
			}
			
			addItem((Weapon) item);
		}
	}
	
	
	public Weapon getItemClone(String id, int  seed)
	{
		if (id == null)
			return null;
			
		Weapon item = items.get(id, null);
		
		if (item == null)
			return null;
		
		Weapon clone = item.getClone();
		
		// Seed 0 means an unmodified copy, with randomSeed left at 0.
		if (seed == 0)
			return clone;
		
		// The generator is reseeded before the fixed sequence of five draws below, so a seed maps
		// to the same bonuses only while that order is kept.
		RandomGenerator.randomWeapons.setSeed(seed);
		clone.randomSeed = seed;
		
		final int minDamageBonus = getAveragedValue(0, clone.minDamageRandomRange);
		final int maxDamageBonus = getAveragedValue(0, clone.maxDamageRandomRange);
		final int accuracyBonus = getAveragedValue(0, clone.baseAccuracyRandomRange);
		
		clone.minDamage += minDamageBonus;
		clone.maxDamage += maxDamageBonus;
		// Accuracy is capped at 100 after the bonus, while the damage values are not capped.
		clone.baseAccuracy = Math.min(clone.baseAccuracy + accuracyBonus, 100);
		
		final int minStrikeDamageBonus = getAveragedValue(0, clone.minStrikeDamageRandomRange);
		final int maxStrikeDamageBonus = getAveragedValue(0, clone.maxStrikeDamageRandomRange);
		
		clone.minStrikeDamage += minStrikeDamageBonus;
		clone.maxStrikeDamage += maxStrikeDamageBonus;
		
		return clone;
	}
	
	
	/**
	 * Averages two draws with integer division, which favours middle values: draws of 3 and 6 give
	 * 4.
	 */
	private int getAveragedValue(final int min, final int range)
	{
		final int sum = RandomGenerator.randomWeapons(min, range) + RandomGenerator.randomWeapons(min, range);
		
		return (sum / 2);
	}
	
	
	public Array<Weapon> getItems()
	{
		return itemsList;
	}
}
