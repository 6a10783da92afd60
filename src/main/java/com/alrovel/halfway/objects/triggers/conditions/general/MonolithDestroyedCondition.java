/*
 * After the fog and mode checks, met when no computer unit named monolith is both alive and not
 * marked hasDied. A level with no such unit passes at once.
 */
package com.alrovel.halfway.objects.triggers.conditions.general;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class MonolithDestroyedCondition extends GeneralCondition {

	@Override
	public boolean isConditioneMet() {
		// Requires bit NO_FOG at the owner's tile and real-time mode before counting monoliths.
		if(Game.world.getMap().getFogOfWar().getBit(owner.position.x, owner.position.y)!=FogOfWar.NO_FOG)
			return false;

		boolean isMonolithAlive = false;

		if(Game.data.getGameMode() != GameData.GameMode.RealTime)
			return false;

		for(int i=0; i<Game.world.getComputerUnits().size; i++)
		{
			Unit unit = Game.world.getComputerUnits().get(i);
			// Scans every unit without breaking out early, but a single living monolith is enough
			// to keep the condition unmet.
			if(unit.unitSetName.equals("monolith") && unit.alive && !unit.hasDied)
				isMonolithAlive =true;
		}

		// Reviving the squad is a side effect of the check itself, so it repeats on every call
		// that passes.
		if(!isMonolithAlive)
			Game.progress.reviveSquad();

		return !isMonolithAlive;
	}

	@Override
	public GeneralConditions getConditionEnum() {
		return GeneralConditions.MonolithsDestroyed;
	}
}
