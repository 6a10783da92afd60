/*
 * Hides the system cursor while it is over the game window, restores it on request, and can
 * restart the LWJGL mouse at the current pointer position. The blank cursor is built once and
 * reused, and each updateHWMouseCursor call refreshes Game.data.isCursorInsideWindow.
 */
package com.alrovel.halfway;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.MouseUtility;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;

public class MouseUtilityDesktop extends MouseUtility {

	Cursor emptyCursor = null;


	@Override
	public void updateHWMouseCursor() throws Exception {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop || !(Gdx.app instanceof LwjglApplication)) {
			if (emptyCursor == null) {
				if (!Mouse.isCreated()) {
					throw new GdxRuntimeException("Could not create cursor.");
				}
				int minCursorSize = Cursor.getMinCursorSize();
				IntBuffer tmp = BufferUtils.createIntBuffer(minCursorSize * minCursorSize);
				// Uses the smallest size the platform allows, with the hotspot at its centre.
				// Building it needs the LWJGL mouse to exist, hence the check above.
				emptyCursor = new Cursor(minCursorSize, minCursorSize, minCursorSize / 2, minCursorSize / 2, 1, tmp, null);
			}
			if ((Mouse.isInsideWindow())) {
				Mouse.setNativeCursor(emptyCursor);
				Game.data.isCursorInsideWindow = true;
			} else {
				Game.data.isCursorInsideWindow = false;
			}
		}
	}

	@Override
	public void showHWMouseCursor() throws Exception {
		Mouse.setNativeCursor(null);
	}

	@Override
	public void resetHWMouseCursor() throws Exception {
		//shutdown mouse system and restart at the area where the SW cursor was
		int x = Gdx.input.getX();
		int y = Gdx.input.getY();

		Gdx.input.setCursorCatched(false);
		Mouse.destroy();
		Mouse.create();
		Gdx.input.setCursorPosition(x,y);
	}
}
