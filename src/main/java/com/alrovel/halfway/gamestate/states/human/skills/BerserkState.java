/*
 * Runs a berserk sequence in which the current human unit attacks, one at a time, every enemy it
 * could see on entry. Each attack uses two random rolls from 1 to 100. enter snapshots the
 * targets, plays the sound and starts a skill effect. update starts the next attack each time the
 * unit is idle, and stops when the targets or ammo run out or the unit dies, hiding the effect.
 * exit clears the current target and calls the skill's afterUse.
 */
package com.alrovel.halfway.gamestate.states.human.skills;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.objects.SkillEffect;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.RandomGenerator;

public class BerserkState extends GameState {
	
	private SkillEffect effect;
	
	// -----------------------------------------
	
	private int currentTargetIndex;
	private int numberOfTargets;
	/**
	 * Filled by copying visibleEnemies in enter, so the attack order and count stay fixed even if
	 * the unit's visible enemies change mid-sequence.
	 */
	private Array<Unit> targets = new Array<Unit>();
	
	// -----------------------------------------
	
	private static BerserkState instance;
	private BerserkState() {}
	
	@Override
	public void enter() {
		// Starts at -1 so the first idle update lands on index 0; with 3 targets, indices 0, 1 and
		// 2 are attacked and reaching 3 ends the state.
		currentTargetIndex = -1;
		numberOfTargets = Game.data.currentHumanUnit.visibleEnemies.size;
		targets.clear();
		targets.addAll(Game.data.currentHumanUnit.visibleEnemies);
		
		Game.assets.sfxAssets.specialSkillsSet.getSound("Berserk").play();
		
		// Kept in a field because update must call disappear when the sequence ends; the duration
		// here is -1.0f, unlike the positive durations other skills pass.
		effect = Game.world.addSkillEffect(Game.data.currentHumanUnit, -1.0f, new Color(1.0f, 0.11764706f, 0.15686275f, 1), new Color(1.0f, 0, 0.29411766f, 1));
	}

	@Override
	public void exit() {
		Game.data.currentTarget = null;
		
		Game.data.currentHumanUnit.specialSkill.afterUse();
	}

	@Override
	public void update(float dt) {
		if(currentTargetIndex == numberOfTargets || Game.data.currentHumanUnit.hasDied) {
			Game.stateManager.goToNextState();
			effect.disappear();
		} else if(Game.data.currentHumanUnit.isIdle()) {

			// Advances only when isIdle is true, so a new attack is never started while the unit
			// is still busy.
			currentTargetIndex++;
			
			if(Game.data.currentHumanUnit.getWeapon().currentAmmo == 0 || currentTargetIndex == numberOfTargets) {
				Game.stateManager.goToNextState();
				effect.disappear();
				// Ammo is set to 0 whenever the sequence ends here, even when it ends because the
				// targets ran out.
				Game.data.currentHumanUnit.getWeapon().currentAmmo = 0;
			}
			else {
				Game.data.currentHumanUnit.attack(targets.get(currentTargetIndex),
						RandomGenerator.random(1, 100), RandomGenerator.random(1, 100));
			}
			
		}
	}

	
	// static accessor
	public static BerserkState instance() {
		if(instance == null) {
			instance = new BerserkState();
		}
		return instance;
	}

}
