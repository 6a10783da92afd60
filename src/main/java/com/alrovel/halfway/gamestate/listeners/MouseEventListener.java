/*
 * Mouse listener base with a force flag: mouseCursorUpdated sets it, the base mouseMoved clears
 * it, and needsUpdate is true while it is set or when the given tile differs from Game.data's
 * current tile.
 */
package com.alrovel.halfway.gamestate.listeners;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.turnbased.EventListener;

/**
 * Base class for mouse event listeners
 * 
 */
public class MouseEventListener extends EventListener {

	boolean forceUpdate = false;

	public void mouseMoved(int screenX, int screenY) {
		forceUpdate = false;
	}
	
	public void mouseCursorUpdated() {
		forceUpdate = true;
	}
	
	public boolean needsUpdate(int cellX, int cellY) {
		return forceUpdate || (cellX != Game.data.currentTileX || cellY != Game.data.currentTileY);
	}

	public void touchDragged(int screenX, int screenY, int pointer ) {}

	public void touchDown(int screenX, int screenY, int pointer, int button ) {}

	public void touchUp(int screenX, int screenY, int pointer, int button ) {}
	
	
}
