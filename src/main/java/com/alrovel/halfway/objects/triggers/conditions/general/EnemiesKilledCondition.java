package com.alrovel.halfway.objects.triggers.conditions.general;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class EnemiesKilledCondition extends GeneralCondition {

	@Override
	public boolean isConditioneMet() {
		// Only evaluated once the owner's tile has fog-of-war bit 15 and the game runs in
		// real-time mode.
		if(Game.world.getMap().getFogOfWar().getBit(owner.position.x, owner.position.y)!=15)
			return false;

		if(Game.data.getGameMode() != GameData.GameMode.RealTime)
			return false;

		for(int i=0; i<Game.world.getComputerUnits().size; i++)
		{
			Unit unit = Game.world.getComputerUnits().get(i);
			// Only enemies on tiles with bit 15 block; unseen live enemies don't. No computer
			// units means met.
			if(!unit.hasDied && unit.alive && Game.world.getMap().getFogOfWar().getBit(unit.tileX, unit.tileY)==15)
				return false;
		}

		return true;
	}

	@Override
	public GeneralConditions getConditionEnum() {
		return GeneralConditions.EnemiesKilledCondition;
	}
}
