/*
 * Animates the end boss's arrival as an activation state. enter reads the jump, fall, land and
 * shield animation lengths from the unit set, converting milliseconds to seconds, and starts the
 * FallJump stance. update then steps Jump, Fall, Land, ShieldActivate, Idle. Each phase ends when
 * stateTime reaches its animation's length and then resets stateTime. Fall moves the unit down,
 * Land shifts its tile and re-sorts the action layer, and ShieldActivate turns on the defend
 * shield before the unit idles facing direction 4.
 */
package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.assets.UnitSet;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public class EndbossActivateState extends ActivateState {
	public enum EndbossActivatePhase {
		FlyIdle,
		Jump,
		Fall,
		Land,
		ShieldActivate,
		Idle
	}

	EndbossActivatePhase phase = EndbossActivatePhase.FlyIdle;

	private float stateTime = 0;
	private float distanceFall = 0;
	private float jumpDuration = 0;
	private float fallDuration = 0;
	private float landingDuration = 0;
	private float shieldActivateDuration = 0;

	/**
	 * Fall speed in world units per second; negative y moves the unit down. For example, a 0.5 s
	 * fall drops it 139 units.
	 */
	private Vector2 velocity = new Vector2(0, -278);

	public EndbossActivateState(Unit unit) {
		super(unit);
	}

	@Override
	public void enter() {
		UnitSet unitSet = Game.assets.getUnitSet(unit.unitSetIndex);
		fallDuration = unitSet.getDrawable("Fall", 0).getDuration() / 1000f;
		jumpDuration = unitSet.getDrawable("FallJump", 0).getDuration() / 1000f;
		landingDuration = unitSet.getDrawable("FallLand", 0).getDuration() / 1000f;
		shieldActivateDuration = unitSet.getDrawable("ShieldActivate", 0).getDuration() / 1000f;

		unit.setStance("FallJump", true);
		stateTime = 0;
		phase = EndbossActivatePhase.Jump;
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		stateTime += delta;
		if (phase == EndbossActivatePhase.Jump) {
			if (stateTime >= jumpDuration) {
				stateTime = 0;
				phase = EndbossActivatePhase.Fall;
				unit.setStance("Fall");
			}
		}
		else if (phase == EndbossActivatePhase.Fall) {
			unit.position.y += velocity.y * delta;
			distanceFall += Math.abs(velocity.y * delta);

			if (stateTime >= fallDuration) {
				phase = EndbossActivatePhase.Land;
				unit.setStance("FallLand");
				// Once the pixel fall ends, the tile coordinates are moved three rows down in
				// tileY to go with it. The action layer is then marked and sorted so draw order
				// follows the new tile.
				unit.setTilePosition(unit.tileX, unit.tileY - 3);
				Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("PreSetup").play();
				Game.world.getMap().getActionLayer().needsSorting = true;
				Game.world.getMap().getActionLayer().sort();
				unit.renderShadow = true;
				stateTime = 0;
			}
		}
		else if (phase == EndbossActivatePhase.Land) {
			if (stateTime >= landingDuration) {
				phase = EndbossActivatePhase.ShieldActivate;
				unit.hasDefendShield = true;
				unit.setStance("ShieldActivate");
				// The ShieldSetup sound is optional and is played only when the boss's sound set
				// has it.
				if (Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("ShieldSetup") != null)
					Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("ShieldSetup").play();
				stateTime = 0;
			}
		}
		else if (phase == EndbossActivatePhase.ShieldActivate) {
			if (stateTime >= shieldActivateDuration) {
				phase = EndbossActivatePhase.Idle;
				unit.idle();
				unit.setDirection(4);
			}
		}
	}
}
