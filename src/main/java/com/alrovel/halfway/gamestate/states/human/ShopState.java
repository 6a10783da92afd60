/*
 * Shop screen state with a single ShopKeyListener: entering hides the in-world interactions and
 * stops camera scrolling, exit shows the interactions again, and update does nothing.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.ShopKeyListener;

public class ShopState extends GameState {

	private ShopState() {		
		addEventListener(new ShopKeyListener());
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

	private static ShopState instance;
	/**
	 * Created lazily on first use and shared afterwards.
	 */
	public static ShopState instance() {
		if (instance == null) {
			instance = new ShopState();
		}
		return instance;
	}

}
