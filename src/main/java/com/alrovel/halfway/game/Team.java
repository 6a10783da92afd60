package com.alrovel.halfway.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.objects.Unit;

/**
 * Storing our units, used for managing units by the player.
 */
public class Team
{
	private Array<Unit> members;

	public Team()
	{
		members = new Array<Unit>();
	}

	/**
	 * Membership is unique by fullName, not by instance. A second unit with the same name throws.
	 */
	public void addMember(Unit unit)
	{

		// Check if unit is already a member
		for(Unit unit2 : members)
		{
			if(unit2.fullName.equals(unit.fullName))
				throw new GdxRuntimeException(unit.fullName + " already exists in team.");
		}

		members.add(unit);
	}
	
	/**
	 * Removal is by instance, unlike the name check in addMember.
	 */
	public void removeMember(Unit unit) { members.removeValue(unit, true); }
	
	public Unit getMemberByName(String name)
	{
		for (Unit unit : members)
		{
			if (unit.fullName.equals(name))
				return unit;
		}
		return null;
	}

	// Looks up a member by its unit set name, e.g. for a level's required characters
	public Unit getMemberById(String id)
	{
		for (Unit unit : members)
		{
			if (unit.unitSetName.equals(id))
				return unit;
		}
		return null;
	}
	
	public Array<Unit> getMembers() { return members; }
}
