/*
 * Knocks out a human-side unit rather than removing it. enter marks it died and zeroes its action
 * points. It settles any queued side step onto its target tile and marks that tile DEADUNIT. It
 * then faces the killer, plays a gendered death sound and sets the Hit stance. After 0.25 s update
 * switches to Ko, flags the unit not alive and refreshes the HUDs and inventory. exit restores the
 * tile to HUMAN.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.IntVector2;

public class HumanDieAction extends Action implements DieAction {
	public enum HumanDiePhase {
		Hit,
		Done
	}

	private float stateTime = 0;
	private float hitTime = 0.25f;
	private HumanDiePhase phase = HumanDiePhase.Hit;
	private Unit target;

	public HumanDieAction(Unit unit) {
		super(unit);
	}

	@Override
	public void setTarget(Unit target) {
		this.target = target;
	}

	@Override
	public void enter() {
		phase = HumanDiePhase.Hit;
		stateTime = 0;
		unit.hasDied = true;
		unit.setRetaliate(false);
		unit.setCurrentActionPoints(0);

		// If a side step is queued next, the unit is first placed on the side-step target. The
		// DEADUNIT mark then lands on that tile, not the one it left.
		if (unit.getStateMachine().getNextState() instanceof SideStepAction) {
			IntVector2 target = ((SideStepAction)unit.getStateMachine().getNextState()).getSideStepTarget();
			unit.setTilePosition(target.x, target.y, CollisionMap.HUMAN);
		}
		Game.world.getMap().getCollisionMap().setCollision(unit.tileX, unit.tileY, CollisionMap.DEADUNIT);

		if (target != null) {
			unit.lookAt(target.tileX, target.tileY);
		}

		if (unit.gender.equals("Female")) {
			Game.assets.sfxAssets.playerCharacterSet.getSound("DieFemale").play();
		} else {
			Game.assets.sfxAssets.playerCharacterSet.getSound("DieMale").play();
		}

		unit.setStance("Hit", true);
	}

	@Override
	public void exit() {
		super.exit();
		// Leaving the state turns the DEADUNIT mark back into HUMAN on the unit's current tile.
		Game.world.getMap().getCollisionMap().setCollision(unit.tileX, unit.tileY, CollisionMap.HUMAN);
	}

	@Override
	public int getCost() {
		return 0;
	}

	@Override
	public void update(float delta) {
		stateTime += delta;

		if (phase == HumanDiePhase.Hit) {
			if (stateTime >= hitTime) {
				stateTime = 0;
				unit.setStance("Ko"); //assume all shots to humans are incapacitating :)
				unit.alive = false;
				Game.ui.characterHuds.refresh();
				Game.ui.updateInventory(); //force inventory update

				// Done has no branch in update, so later frames only advance stateTime.
				phase = HumanDiePhase.Done;
			}
		}
	}
}
