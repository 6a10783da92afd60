/*
 * Plays the shield-remove sound and a 2.0 skill effect on the current human unit, then moves on
 * after 2.2 seconds of update time. exit calls the skill's afterUse and clears the current target.
 */
package com.alrovel.halfway.gamestate.states.human.skills;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;

/***
 * Shield Remove state. 
 */
public class ShieldRemoveState extends GameState {

	private float stateTime = 0;
	
	private static ShieldRemoveState instance;
	private ShieldRemoveState() {}
	
	@Override
	public void enter() {
		Game.data.currentPath = null;
		// Resets the timer on every entry, since the singleton instance is reused between uses.
		stateTime = 0;
		
		Game.assets.sfxAssets.specialSkillsSet.getSound("ShieldRemove").play();
		
		Game.world.addSkillEffect(Game.data.currentHumanUnit, 2.0f, new Color(0.49019608f, 0.78431374f, 1, 1), new Color(0, 0.78431374f, 1, 1));
	}

	@Override
	public void exit() {
		Game.data.currentHumanUnit.specialSkill.afterUse();
		Game.data.currentTarget = null;
	}

	@Override
	public void update(float dt) {
		stateTime += dt;
		// Waits 2.2, a little past the 2.0 given to the effect.
		if(stateTime >= 2.2f) {
			Game.stateManager.goToNextState();
		}
	}

	// static accessor
	public static ShieldRemoveState instance() {
		if(instance == null) {
			instance = new ShieldRemoveState();
		}
		
		return instance;
	}
}
