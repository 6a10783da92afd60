/*
 * Plays the self-heal sound and a 4.0 skill effect on the current human unit, then goes to the
 * next state after 4.0 seconds of update time. exit clears the current target and calls the
 * skill's afterUse.
 */
package com.alrovel.halfway.gamestate.states.human.skills;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;

/***
 * Self Heal State. 
 */
public class SelfHealState extends GameState {

	private float stateTime = 0;
	
	private static SelfHealState instance;
	private SelfHealState() {}
	
	@Override
	public void enter() {
		Game.data.currentPath = null;
		stateTime = 0;
		
		Game.assets.sfxAssets.specialSkillsSet.getSound("SelfHeal").play();
		
		Game.world.addSkillEffect(Game.data.currentHumanUnit, 4.0f, new Color(0.78431374f, 1.0f, 0, 1), new Color(0.39215687f, 1.0f, 0, 1));
	}

	@Override
	public void exit() {
		Game.data.currentTarget = null;
		Game.data.currentHumanUnit.specialSkill.afterUse();
	}

	@Override
	public void update(float dt) {
		stateTime += dt;
		// Uses the same 4.0 as the effect duration, so the state ends together with the effect.
		if(stateTime >= 4.0f) {
			Game.stateManager.goToNextState();
		}
	}

	// static accessor
	public static SelfHealState instance() {
		if(instance == null) {
			instance = new SelfHealState();
		}
		
		return instance;
	}
}
