/*
 * Plays the reveal-enemies sound and skill effect on the current human unit, then moves to the
 * next state after 1.0 second of accumulated update time. exit clears the current target and calls
 * the skill's afterUse.
 */
package com.alrovel.halfway.gamestate.states.human.skills;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;

/***
 * RevealEnemies state. 
 */
public class RevealEnemiesState extends GameState {

	private float stateTime = 0;
	
	private static RevealEnemiesState instance;
	private RevealEnemiesState() {}
	
	@Override
	public void enter() {
		Game.data.currentPath = null;
		stateTime = 0;
		
		Game.assets.sfxAssets.specialSkillsSet.getSound("RevealEnemies").play();
		
		Game.world.addSkillEffect(Game.data.currentHumanUnit, 3.0f, new Color(0.5882353f, 1.0f, 0.29411766f, 1), new Color(0, 0.78431374f, 0.49019608f, 1));
	}

	@Override
	public void exit() {
		Game.data.currentTarget = null;
		
		Game.data.currentHumanUnit.specialSkill.afterUse();
	}

	@Override
	public void update(float dt) {
		stateTime += dt;
		// Leaves after 1.0 even though the effect was given 3.0, so the effect goes on after this
		// state has ended.
		if(stateTime >= 1.0f) {
			Game.stateManager.goToNextState();
		}
	}

	// static accessor
	public static RevealEnemiesState instance() {
		if(instance == null) {
			instance = new RevealEnemiesState();
		}
		
		return instance;
	}
}
