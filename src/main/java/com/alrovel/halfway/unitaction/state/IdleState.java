/*
 * Returns a unit to rest when entered. It snaps to its tile and keeps cover if it was in cover or
 * hit in cover; otherwise it goes Idle. Outside the editor and the home base, a unit with visible
 * enemies turns toward the closest one. If that side has defense it takes Cover; otherwise it
 * takes Cover only when fixCoverDirection returns true.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.objects.Unit;

public class IdleState extends Action {
	public IdleState(Unit unit) {
		super(unit);
	}

	@Override
	public void enter() {
		String stance = unit.getStance();
		unit.setTilePosition(unit.tileX, unit.tileY);
		if (stance != "CoverHit" && stance != "Cover")
			unit.setStance("Idle");
		else {
			unit.setStance("Cover");
			return;
		}

		if (Game.data.editorMode)
			return;

		if (!Game.data.isInHomebase) {
			if (unit.visibleEnemies.size > 0) {
				Unit enemyToLookAt = AIHelper.getClosestTarget(unit, unit.visibleEnemies);
				//check direction with defense
				int directionToLookAt = AIHelper.getDirection4D(unit.tileX, unit.tileY, enemyToLookAt.tileX, enemyToLookAt.tileY).ordinal();
				if (unit.defense[directionToLookAt] != DefenseMap.NO_DEFENSE) {
					int directionToLookAtAngle = AIHelper.getDirection8D(unit.tileX, unit.tileY, enemyToLookAt.tileX, enemyToLookAt.tileY);

					// Each of the four sides covers two of the eight directions, and the 8-way
					// direction to the enemy picks one of them. Example: side 2 with 8-way 3 gives
					// direction 4, and with 8-way 5 gives 5.
					if (directionToLookAt == 0) {
						if (directionToLookAtAngle != 7 && directionToLookAtAngle != 0) {
							unit.setDirection(1);
						} else {
							unit.setDirection(0);
						}
					}
					if (directionToLookAt == 1) {
						if (directionToLookAtAngle != 1 && directionToLookAtAngle != 2) {
							unit.setDirection(3);
						} else {
							unit.setDirection(2);
						}
					}
					if (directionToLookAt == 2) {
						if (directionToLookAtAngle != 3 && directionToLookAtAngle != 4) {
							unit.setDirection(5);
						} else {
							unit.setDirection(4);
						}
					}
					if (directionToLookAt == 3) {
						if (directionToLookAtAngle != 5 && directionToLookAtAngle != 6) {
							unit.setDirection(7);
						} else {
							unit.setDirection(6);
						}
					}

					unit.setStance("Cover");
				}
				else if (unit.fixCoverDirection())
					unit.setStance("Cover");
			} else if (!Game.data.isConflictFreeTurn && unit.fixCoverDirection()) {
				unit.setStance("Cover");
			}
		}
	}

	@Override
	public int getCost() {
		return 0;
	}

}
