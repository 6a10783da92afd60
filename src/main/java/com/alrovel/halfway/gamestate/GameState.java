/*
 * Base for a game state: subclasses override the empty enter, exit and update hooks and register
 * listeners that GameStateManager reads when it dispatches input. Each listener is filed by its
 * type into one of three arrays, which are package-private so the manager in the same package can
 * iterate them directly.
 */
package com.alrovel.halfway.gamestate;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.gamestate.listeners.InputEventListener;
import com.alrovel.halfway.gamestate.listeners.KeyEventListener;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.EventListener;

public class GameState
{
	Array<KeyEventListener> keyEventListeners = new Array<KeyEventListener>();
	Array<MouseEventListener> mouseEventListeners = new Array<MouseEventListener>();
	Array<InputEventListener> inputEventListeners = new Array<InputEventListener>();
	
	public void enter() {}
	public void exit() {}
	
	public void update(float delta) {}
	
	/**
	 * Checks run Key, then Mouse, then Input, and each class extends only one of these bases. Any
	 * other EventListener subtype is silently not stored. Adding the same listener twice stores it
	 * twice.
	 */
	public void addEventListener(EventListener eventListener)
	{
		if ( eventListener instanceof KeyEventListener )
			keyEventListeners.add((KeyEventListener) eventListener);
		else if ( eventListener instanceof MouseEventListener )
			mouseEventListeners.add((MouseEventListener) eventListener);
		else if ( eventListener instanceof InputEventListener )
			inputEventListeners.add((InputEventListener) eventListener);
	}
	
	/**
	 * Matches by identity and removes only the first occurrence, so a listener added twice is
	 * still registered once afterwards.
	 */
	public void removeEventListener(EventListener eventListener)
	{
		if ( eventListener instanceof KeyEventListener )
			keyEventListeners.removeValue((KeyEventListener) eventListener, true);
		else if ( eventListener instanceof MouseEventListener )
			mouseEventListeners.removeValue((MouseEventListener) eventListener, true);
		else if ( eventListener instanceof InputEventListener )
			inputEventListeners.removeValue((InputEventListener) eventListener, true);
	}
}
