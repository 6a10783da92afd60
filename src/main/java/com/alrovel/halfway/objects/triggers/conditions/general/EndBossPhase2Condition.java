/*
 * Once the owner's tile is clear of fog, finds the first computer unit whose unitSetName is
 * endBossPhase2. It is met when that unit's current health is at or below half its health value,
 * and the squad is revived on every check that passes.
 */
package com.alrovel.halfway.objects.triggers.conditions.general;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class EndBossPhase2Condition extends GeneralCondition {

	@Override
	public boolean isConditioneMet() {
		// Unmet until the fog-of-war bit at the owner's tile is NO_FOG.
		if(Game.world.getMap().getFogOfWar().getBit(owner.position.x, owner.position.y)!=FogOfWar.NO_FOG)
			return false;

		boolean bossRevived = false;

		for(int i=0; i<Game.world.getComputerUnits().size; i++)
		{
			Unit unit = Game.world.getComputerUnits().get(i);
			if(unit.unitSetName.equals("endBossPhase2")){
				// Compared against a float half, for example health 300 gives 150.0, so 150 meets
				// it and 151 does not.
				if(unit.getCurrentHealth() <= unit.health/2.0f){
					bossRevived = true;
					Game.progress.reviveSquad();
				}
				// Stops at the first unit with that name whether or not it passed, so later units
				// with the same name are never checked.
				break;
			}
		}

		return bossRevived;
	}

	@Override
	public GeneralConditions getConditionEnum() {
		return GeneralConditions.EndBossPhase2;
	}

}
