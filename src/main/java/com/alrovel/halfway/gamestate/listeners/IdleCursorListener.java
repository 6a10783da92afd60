/*
 * Turns each mouse move into world coordinates and a clamped map tile, published in Game.data; the
 * tile is written only when it changed or a cursor refresh forced it.
 */
package com.alrovel.halfway.gamestate.listeners;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.game.Game;

/**
 * Mouse listener that tracks the world position and the map tile under the cursor
 *
 */
public class IdleCursorListener extends MouseEventListener {
	
	private OrthographicCamera camera;
	private Vector3 tmp = new Vector3();
	
	/**
	 * The camera is captured once, so a later replacement of Game.gameCamera is not seen.
	 */
	public IdleCursorListener() {
		this.camera = Game.gameCamera;
	}
	
	public void mouseMoved(int screenX, int screenY) {
		
		tmp.set(screenX, screenY, 0);
		// Converts tmp in place from screen to world units; reusing tmp avoids an allocation per
		// event.
		camera.unproject(tmp);
		
		// tiles are 32 world units wide
		int cellX = (int) Math.floor(tmp.x / 32.0f);
		int cellY = (int) Math.floor(tmp.y / 32.0f);
		
		// Example: world x 70 gives floor(2.19) = 2; x -5 gives -1, clamped to 0, so a cursor past
		// the map edge reports the edge tile.
		cellX = MathUtils.clamp(cellX, 0, Game.world.getMap().width - 1);
		cellY = MathUtils.clamp(cellY, 0, Game.world.getMap().height - 1);
		
		Game.data.mouseX = tmp.x;
		Game.data.mouseY = tmp.y;
		
		if (needsUpdate(cellX, cellY)) {
			
			Game.data.currentTileX = cellX;
			Game.data.currentTileY = cellY;
		}
	    // Must stay last: the base call clears the force flag that needsUpdate read above.
	    super.mouseMoved(screenX, screenY);
	}
	
}
