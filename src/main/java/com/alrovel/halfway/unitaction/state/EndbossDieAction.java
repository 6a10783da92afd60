/*
 * Runs the end boss's death as a scripted sequence. enter reads the Death01, Death02 and
 * Death02Overlay01 lengths, marks the unit died, begins a sequence, plays the death sound and
 * forces the camera onto the boss. update waits two seconds and plays Death01, then Death02 with
 * the die effect on. It spawns the fizzle shortly before Death02 ends. After two seconds of Fizzle
 * the unit is flagged not alive, the sequence end fires, and computer units outside fog are
 * killed. A second timer with its own phase runs beside the main phase so the overlay can switch
 * parts.
 */
package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.assets.UnitSet;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.SequenceBeginListener;
import com.alrovel.halfway.objects.triggers.SequenceEndListener;
import com.alrovel.halfway.renderer.CameraPanner;

public class EndbossDieAction extends Action implements DieAction {
	public enum DiePhase {
		Wait,
		Die1,
		Die2,
		Fizzle,
		Done
	}

	public enum DieEffectPhase {
		Part01,
		Part02,
	}

	private float stateTime = 0;
	/**
	 * Timer for the overlay effect, separate from stateTime. It is reset when Death02 starts and
	 * when the effect moves to Part02.
	 */
	public float dieEffectStateTime = 0;
	private float waitDuration = 2;
	private float die1Duration = 0;
	private float die2Duration = 0;
	private float dieEffect1Duration = 0;

	public DieEffectPhase dieEffectPhase = DieEffectPhase.Part01;
	private DiePhase phase = DiePhase.Wait;
	private Unit target;

	/**
	 * Copied from the unit's position at construction and not rescaled here. Only its angle is
	 * passed to the fizzle.
	 */
	private Vector2 angle = new Vector2(unit.position);

	public EndbossDieAction(Unit unit) {
		super(unit);
	}

	@Override
	public void setTarget(Unit target) {
		this.target = target;
	}

	@Override
	public void enter() {
		UnitSet unitSet = Game.assets.getUnitSet(unit.unitSetIndex);
		phase = DiePhase.Wait;
		stateTime = 0;
		die1Duration = unitSet.getDrawable("Death01", 0).getDuration() / 1000f;
		die2Duration = unitSet.getDrawable("Death02", 0).getDuration() / 1000f;
		dieEffect1Duration = unitSet.getDrawable("Death02Overlay01", 0).getDuration() / 1000f;

		unit.hasDied = true;
		unit.setRetaliate(false);
		unit.setDirection(4);

		Game.ui.removeTargetIndicator(unit);

		unit.setStance("Idle", true);
		new SequenceBeginListener().execute();
		Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("Die").play();
		Game.panner.centerOn(unit.position.x, unit.position.y, CameraPanner.Behavior.DefaultForced);
	}

	@Override
	public void exit() {
	}

	@Override
	public int getCost() {
		return 0;
	}

	@Override
	public void update(float delta) {
		stateTime += delta;
		dieEffectStateTime += delta;

		// Checked before the phase switch, so the effect part can change in the same frame. The
		// switch to Part02 is one-way. For example, with a 1.2 s overlay, Part02 begins 1.2 s into
		// Death02.
		if (phase == DiePhase.Die2 && dieEffectStateTime >= dieEffect1Duration) {
			if (dieEffectPhase == DieEffectPhase.Part01) {
				dieEffectPhase = DieEffectPhase.Part02;
				dieEffectStateTime = 0;
			}
		}

		if (phase == DiePhase.Wait) {
			if (stateTime >= waitDuration) {
				phase = DiePhase.Die1;
				stateTime = 0;
				unit.setStance("Death01");
			}
		}
		else if (phase == DiePhase.Die1) {
			if (stateTime >= die1Duration) {
				phase = DiePhase.Die2;
				stateTime = 0;
				dieEffectStateTime = 0;
				unit.renderDieEffect = true;
				unit.setStance("Death02");
			}
		}
		else if (phase == DiePhase.Die2 && stateTime >= die2Duration - 0.35f && unit.dieFizzleIndex == -1) {
			unit.dieFizzleIndex = Game.world.addDieFizzle
					(unit.position.x, unit.position.y, unit.unitSetName, unit.getDirection(), angle.angle(), 0);

		}
		else if (phase == DiePhase.Die2) {
			if (stateTime >= die2Duration) {
				phase = DiePhase.Fizzle;
				stateTime = 0;
				unit.renderDieEffect = false;
				unit.setStance("None");
			}
		}
		else if (phase == DiePhase.Fizzle) {
			if (stateTime >= 2) {
				phase = DiePhase.Done;
				unit.setStance("None");
				unit.dieFizzleIndex = -1;
				unit.alive = false;
			
				// start game ending sequence here
				new SequenceEndListener().execute();
				// kill the remaining computer units
				for (Unit unitC : Game.world.getComputerUnits()) {
					if (Game.world.getMap().getFogOfWar().getBit(unitC.tileX, unitC.tileY) == FogOfWar.FOG) //only kill visible ones
						continue;
					// Units already in a death action have hasDied set and are not started again.
					if (unitC.alive && !unitC.hasDied)
						unitC.die();
				}
			}
		}
	}
}
