/*
 * Listener base that gets both key and mouse events from GameStateManager, every callback a no-op
 * by default; unlike MouseEventListener it gets no cursor-refresh call.
 */
package com.alrovel.halfway.gamestate.listeners;

import com.alrovel.halfway.gamestate.listeners.turnbased.EventListener;

public abstract class InputEventListener extends EventListener
{
	public void onKeyDown(int keycode) {}
	public void onKeyUp(int keycode) {}
	
	public void mouseMoved( int screenX, int screenY ) {}
	public void touchDragged (int screenX, int screenY, int pointer) {}
	public void touchDown (int screenX, int screenY, int pointer, int button) {}
	public void touchUp (int screenX, int screenY, int pointer, int button) {}
}
