/*
 * Team equipment screen state with a single TeamEquipmentKeyListener: entering hides the in-world
 * interactions and stops camera scrolling, exit shows them again, and update does nothing.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.TeamEquipmentKeyListener;

public class TeamEquipmentState extends GameState {

	private TeamEquipmentState() {		
		addEventListener(new TeamEquipmentKeyListener());
	}

	@Override
	public void enter() {
		Game.ui.hideInteractions();
		Game.panner.cancelScrolling();
	}

	@Override
	public void exit() {

		Game.ui.showInteractions(true);
		Game.panner.cancelScrolling();
	}

	@Override
	public void update(float dt) {
		
	}

	private static TeamEquipmentState instance;
	/**
	 * Created lazily on first use and shared afterwards.
	 */
	public static TeamEquipmentState instance() {
		if (instance == null) {
			instance = new TeamEquipmentState();
		}
		return instance;
	}

}
