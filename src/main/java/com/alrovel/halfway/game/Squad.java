/*
 * Holds the units taken into a level, with a must-have subset that removeMember refuses to drop.
 */
package com.alrovel.halfway.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Log;

public class Squad
{
	private Array<Unit> members;
	private Array<Unit> mustHaveMembers;
	
	public Squad()
	{
		members = new Array<Unit>();
		mustHaveMembers = new Array<Unit>();
	}
	
	/**
	 * Only the members are cleared; the must-have list is kept.
	 */
	public void clear() { members.clear(); }
	
	public void addMustHaveMember(Unit unit)
	{
		addMember(unit);
		mustHaveMembers.add(unit);
	}
	
	/**
	 * Null returns false, and a unit already present (checked by identity) throws, so a true
	 * result always means it was added.
	 */
	public boolean addMember(Unit unit)
	{
		if (unit == null)
		{
			Log.log("Squad", "Can't add NULL unit - invalid team setup.");
			return false;
		}

		if (!members.contains(unit, true))
		{
			members.add(unit);
			return true;
		}
		else
			throw new GdxRuntimeException("Unit already exists in Squad.");
	}
	
	public boolean removeMember(Unit unit)
	{
		if (unit == null)
		{
			Log.log("Squad", "Can't remove NULL unit - invalid team setup.");
			return false;
		}
		
		// Must-have units stay; removal then returns false.
		if (!mustHaveMembers.contains(unit, true))
			return members.removeValue(unit, true);

		return false;
	}
	
	public Array<Unit> getMembers() { return members; }
	
	public Array<Unit> getMustHaveMembers() { return mustHaveMembers; }
	
	/**
	 * Returns the first member with this set name, or null.
	 */
	public Unit getUnitByTypeName(String unitSetName)
	{
		for (Unit unit : members)
		{
			if (unit.unitSetName.equals(unitSetName))
				return unit;
		}
		
		return null;
	}
	
	/**
	 * True as soon as any member has action points above zero.
	 */
	public boolean anyAPLeft()
	{
		for (Unit unit : members)
		{
			if(unit.getCurrentActionPoints() > 0)
				return true;
		}

		return false;
	}
}
