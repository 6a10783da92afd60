package com.alrovel.halfway.game.units;

import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.Unit;

public class UnitFactory
{
	/**
	 * Returns null for any faction other than Human or Computer.
	 */
	public static Unit createComputerUnitAt(Unit.Faction faction, int tileX, int tileY, AIUnitArchetypes.Archetype archetype)
	{
		Unit unit = null;

		switch (faction)
		{
			case Human:
				unit = new Unit(0);
				break;
			case Computer:
				unit = new ComputerUnit(0);
				break;
			default:
				break;
		}

		if (unit != null)
		{
			// Archetype and tile are set before postLoadingProcess, so that step sees the final
			// placement.
			unit.getBrain().setArchetype(archetype, "Default");
			// Placing needs the map's action layer, where the world then adds the unit.
			unit.owner = Game.world.getMap().getActionLayer();
			unit.setTilePosition(tileX, tileY, faction == Unit.Faction.Human ? CollisionMap.HUMAN : CollisionMap.COMPUTER, false);
			unit.postLoadingProcess();
			// Sounds as the enemies' files name them, after the unit set, loaded as the serializer does.
			unit.unitSfxSet = unit.unitSetName;
			Game.assets.sfxAssets.addEnemySet(unit.unitSfxSet);
		}

		return unit;
	}
}
