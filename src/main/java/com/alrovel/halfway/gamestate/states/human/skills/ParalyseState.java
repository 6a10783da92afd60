/*
 * Plays the paralyse sound and skill effect on the current human unit, then moves to the next
 * state once 2.2 seconds of update time have passed. exit calls the skill's afterUse and clears
 * the current target.
 */
package com.alrovel.halfway.gamestate.states.human.skills;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;

/***
 * Paralyse state. 
 */
public class ParalyseState extends GameState {

	private float stateTime = 0;
	
	private static ParalyseState instance;
	private ParalyseState() {}
	
	@Override
	public void enter() {
		// Clears any planned path so no movement is left pending while the skill plays.
		Game.data.currentPath = null;
		stateTime = 0;
		
		Game.assets.sfxAssets.specialSkillsSet.getSound("Paralyze").play();
		
		Game.world.addSkillEffect(Game.data.currentHumanUnit, 2.0f, new Color(0.5882353f, 1.0f, 0.29411766f, 1), new Color(0.09803922f, 0.39215687f, 1, 1));
	}

	@Override
	public void exit() {
		Game.data.currentHumanUnit.specialSkill.afterUse();
		Game.data.currentTarget = null;
	}

	@Override
	public void update(float dt) {
		stateTime += dt;
		// Waits 2.2, slightly longer than the 2.0 passed to addSkillEffect; a frame whose dt
		// crosses the limit ends the state on that frame.
		if(stateTime >= 2.2f) {
			Game.stateManager.goToNextState();
		}
	}

	// static accessor
	public static ParalyseState instance() {
		if(instance == null) {
			instance = new ParalyseState();
		}
		
		return instance;
	}
}
