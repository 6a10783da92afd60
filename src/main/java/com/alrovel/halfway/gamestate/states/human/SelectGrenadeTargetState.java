/*
 * Lets the player pick a grenade target. The constructor keeps its ThrowGrenadeListener in a field
 * so setItem can pass the grenade to that same registered listener. Entering hides interactions,
 * sets the top bar text and resets attackable target highlights, and exit hides the grenade path
 * and mouse context and stops camera scrolling.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.ThrowGrenadeListener;

/**
 * State in which the player picks the target of a grenade
 */
public class SelectGrenadeTargetState extends GameState {
	private ThrowGrenadeListener throwGrenadeListener;

	private SelectGrenadeTargetState() {
		addEventListener(new CameraMouseListener());
		throwGrenadeListener = new ThrowGrenadeListener();
		addEventListener(throwGrenadeListener);
	}

	public void setItem(Grenade item) {
		throwGrenadeListener.setItem(item);
	}

	@Override
	public void enter() {
		Game.ui.hideInteractions();
		Game.ui.defaultBorder.setTopBarDescription("SELECT GRENADE TARGET");
		Game.ui.resetAttackableTargets();
	}

	@Override
	public void exit() {
		Game.ui.hideGrenadePath();
		Game.ui.hideMouseContext();

		Game.panner.cancelScrolling();
	}

	private static SelectGrenadeTargetState instance;

	public static SelectGrenadeTargetState instance() {
		if (instance == null) {
			instance = new SelectGrenadeTargetState();
		}
		return instance;
	}
}
