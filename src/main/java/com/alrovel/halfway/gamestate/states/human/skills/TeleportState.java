/*
 * Teleports the current human unit to the tile set by setTarget in two visible phases. enter plays
 * the sound and the effect at the start point. update accumulates time: from 0.9 onward, while
 * owner is non-null, it removes the unit from the world. Once 2.2 is reached and owner is null, it
 * re-adds the unit at (tX, tY), repeats the sound and effect, and goes to the next state. exit
 * calls the skill's afterUse.
 */
package com.alrovel.halfway.gamestate.states.human.skills;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;

/***
 * Teleport state. 
 */
public class TeleportState extends GameState {

	private float stateTime = 0;
	/**
	 * Destination tile; must be set through setTarget before the state runs, or the previously
	 * stored values are used.
	 */
	private int tX, tY;
	
	private static TeleportState instance;
	private TeleportState() {}
	
	@Override
	public void enter() {
		Game.data.currentPath = null;
		stateTime = 0;
		
		Game.world.addSkillEffect(Game.data.currentHumanUnit, 2.0f, new Color(0.39215687f, 0, 1, 1), new Color(0.39215687f, 0, 1, 1));
		Game.assets.sfxAssets.specialSkillsSet.getSound("Teleport").play();
	}

	@Override
	public void exit() {
		Game.data.currentHumanUnit.specialSkill.afterUse();
	}

	@Override
	public void update(float dt) {
		stateTime += dt;
		// The else-if is reached only when this condition is false, so at 2.2 and later re-adding
		// happens only on a frame where owner is null.
		if(stateTime >= 0.9f && Game.data.currentHumanUnit.owner != null) {
			Game.world.removeUnit(Game.data.currentHumanUnit);
		} else if(stateTime >= 2.2f) {
			Game.world.addUnit(Game.data.currentHumanUnit);
			// Adding the unit back before placing it means it re-enters the world and is then put
			// on the destination tile.
			Game.data.currentHumanUnit.setTilePosition(tX, tY);
			Game.assets.sfxAssets.specialSkillsSet.getSound("Teleport").play();
			Game.world.addSkillEffect(Game.data.currentHumanUnit, 2.0f, new Color(0.39215687f, 0, 1, 1), new Color(0.39215687f, 0, 1, 1));
			Game.stateManager.goToNextState();
		}
	}
	
	// static accessor
	public static TeleportState instance() {
		if(instance == null) {
			instance = new TeleportState();
		}
		
		return instance;
	}

	public void setTarget(int tX, int tY) {
		this.tX = tX;
		this.tY = tY;
	}
}
