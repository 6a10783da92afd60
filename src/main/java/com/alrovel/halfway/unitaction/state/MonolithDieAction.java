/*
 * Destroys a monolith unit. enter marks it died, turns off its glow, plays the Die sound and
 * starts the Die stance. After 1.6 s update sets the Dead stance, flags it not alive and registers
 * it as a died unit.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public class MonolithDieAction extends Action implements DieAction {
	public enum MonolithDiePhase {
		Break,
		Done
	}

	private float stateTime = 0;
	private float breakTime = 1.6f;
	private MonolithDiePhase phase = MonolithDiePhase.Break;
	private Unit target;

	public MonolithDieAction(Unit unit) {
		super(unit);
	}

	@Override
	public void setTarget(Unit target) {
		this.target = target;
	}

	@Override
	public void enter() {
		phase = MonolithDiePhase.Break;
		stateTime = 0;
		unit.hasDied = true;
		unit.setRetaliate(false);
		unit.hasGlow = false;
		
		Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("Die").play();
		unit.setStance("Die", true);
	}

	@Override
	public int getCost() {
		return 0;
	}

	@Override
	public void update(float delta) {
		stateTime += delta;

		if (phase == MonolithDiePhase.Break) {
			if (stateTime >= breakTime) {
				stateTime = 0;
				unit.setStance("Dead");
				unit.alive = false;
				Game.world.addDiedUnit(unit);
				// Done has no branch, so later updates only advance stateTime.
				phase = MonolithDiePhase.Done;
			}
		}
	}
}
