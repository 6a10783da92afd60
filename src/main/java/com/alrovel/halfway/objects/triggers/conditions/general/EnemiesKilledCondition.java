package com.alrovel.halfway.objects.triggers.conditions.general;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class EnemiesKilledCondition extends GeneralCondition {

	@Override
	public boolean isConditioneMet() {
		// Only evaluated once the owner's tile has fog-of-war bit NO_FOG and the game runs in
		// real-time mode.
		if(Game.world.getMap().getFogOfWar().getBit(owner.position.x, owner.position.y)!=FogOfWar.NO_FOG)
			return false;

		if(Game.data.getGameMode() != GameData.GameMode.RealTime)
			return false;

		for(int i=0; i<Game.world.getComputerUnits().size; i++)
		{
			Unit unit = Game.world.getComputerUnits().get(i);
			// Only enemies on tiles with bit NO_FOG block; unseen live enemies don't. No computer
			// units means met.
			if(!unit.hasDied && unit.alive && Game.world.getMap().getFogOfWar().getBit(unit.tileX, unit.tileY)==FogOfWar.NO_FOG)
				return false;
		}

		return true;
	}

	@Override
	public GeneralConditions getConditionEnum() {
		return GeneralConditions.EnemiesKilledCondition;
	}
}
