/*
 * Teleport target selection, in which the camera-mouse and teleport listeners attached in the
 * constructor handle input. enter does nothing, and exit cancels camera scrolling.
 */
package com.alrovel.halfway.gamestate.states.human.skills;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.TeleportListener;

/***
 * Teleport Target Selection state. 
 */
public class TeleportSelectTargetState extends GameState { 

	private static TeleportSelectTargetState instance;
	private TeleportSelectTargetState() {
		addEventListener(new CameraMouseListener());
		addEventListener(new TeleportListener());
	}
	
	@Override
	public void enter() {
		
	}

	@Override
	public void exit() {
		// Stops any camera scroll started during selection so it does not carry into the next
		// state.
		Game.panner.cancelScrolling();
	}

	
	// static accessor
	public static TeleportSelectTargetState instance() {
		if(instance == null) {
			instance = new TeleportSelectTargetState();
		}
		
		return instance;
	}
}
