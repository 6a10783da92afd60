/*
 * Plays the death of a unit that uses this action, computer or human faction. Before enter,
 * setTarget can pass the killer; enter marks the unit died, aims a knock-back vector away from the
 * killer, plays the death sound and sets the Hit stance. update then moves through Hit, Fizzle and
 * Pile. Hit slides the unit for hitTime seconds, then spawns a die fizzle, frees its tile,
 * registers it as died and forces a visibility update. After three more seconds the unit enters
 * Pile and is flagged not alive.
 */
package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.Unit;

public class ComputerDieAction extends Action implements DieAction {
	public enum DiePhase {
		Hit,
		Fizzle,
		Pile,
	}

	private float stateTime = 0;
	private float hitTime = 0.16f;
	private DiePhase phase = DiePhase.Hit;
	private Unit target;

	/**
	 * Knock-back vector. When a target is set, enter replaces it with a length-20 vector pointing
	 * from the target to the unit. Otherwise it keeps the copy of the unit's position taken at
	 * construction.
	 */
	private Vector2 angle = new Vector2(unit.position);

	public ComputerDieAction(Unit unit) {
		super(unit);
	}

	@Override
	public void setTarget(Unit target) {
		this.target = target;
	}

	@Override
	public void enter() {
		phase = DiePhase.Hit;
		stateTime = 0;
		unit.hasDied = true;
		unit.setRetaliate(false);

		if (target != null) {
			angle.set(unit.position);
			angle.sub(target.position);
			angle.nor();
			// Example: unit at (100,0) and target at (0,0) give the difference (100,0), normalized
			// to (1,0) and scaled to (20,0).
			angle.scl(20);
			unit.lookAt(target.tileX, target.tileY);
		}

		if (unit.faction == Unit.Faction.Computer) {
			Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("Die").play();
			Game.ui.removeTargetIndicator(unit);

			ComputerUnit computerUnit = (ComputerUnit) unit;
			// The cast is reached only for Computer faction units. The kill adds that unit's
			// recycled energy bonus to progress.
			Game.progress.recycledEnergy += computerUnit.recycledEnergyBonus;
		} else {
			if (unit.gender.equals("Female")) {
				Game.assets.sfxAssets.playerCharacterSet.getSound("DieFemale").play();
			} else {
				Game.assets.sfxAssets.playerCharacterSet.getSound("DieMale").play();
			}
		}

		unit.setStance("Hit", true);
	}

	@Override
	public int getCost() {
		return 0;
	}

	@Override
	public void update(float delta) {
		stateTime += delta;

		if (phase == DiePhase.Hit) {
			// The unit moves at twice the vector per second. With the (20,0) example that is 40
			// units per second, about 6.4 units over the 0.16 s hit time.
			unit.position.x += angle.x * 2 * delta;
			unit.position.y += angle.y * 2 * delta;

			if (stateTime >= hitTime) {
				stateTime = 0;
				// The last argument picks fizzle variant 0 while the stance is still Hit and 1
				// otherwise. The returned index is kept on the unit and reset to -1 when Fizzle
				// ends.
				unit.dieFizzleIndex = Game.world.addDieFizzle
						(unit.position.x, unit.position.y, unit.unitSetName, unit.getDirection(), angle.angle(), unit.getStance() == "Hit" ? 0 : 1);
				phase = DiePhase.Fizzle;
				unit.setStance("None");

				// The tile is freed only after the hit slide. Both sides' visibility is then
				// flagged and an update forced at once.
				Game.world.getMap().getCollisionMap().setCollision(unit.tileX, unit.tileY, CollisionMap.FREE);
				Game.world.addDiedUnit(unit);

				Game.world.setHumanNeedsVisiblityUpdate();
				Game.world.setAINeedsVisibilityUpdate();
				Game.world.forceVisbilityUpdate();
			}
		}
		else if (phase == DiePhase.Fizzle) {
			// Fizzle lasts 3 seconds, counted from the stateTime reset when Hit ended.
			if (stateTime >= 3) {
				phase = DiePhase.Pile;
				unit.setStance("None");
				unit.dieFizzleIndex = -1;
				unit.alive = false;
			}
		}
	}
}
