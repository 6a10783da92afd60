/*
 * Scrolls the camera when the pointer nears a screen edge, if the configuration enables it and no
 * scripted scroll is running. Each edge zone pans one step in its direction and sets the matching
 * scroll cursor. When the pointer is away from all edges, scrolling stops, and only a scroll
 * cursor is reset to Default, so cursors set by other listeners survive.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.utils.Configuration;

public class CameraMouseListener extends MouseEventListener {

    private Vector3 tmp = new Vector3();
    /**
     * Width of the edge band in UI units. The right and bottom bands are 10 wider, so with an 800
     * by 600 viewport the right band starts past x 782 and the bottom band below y 18.
     */
    private float scrollDistance = 8f;

    @Override
    public void mouseMoved(int screenX, int screenY) {
        if (!Configuration.instance().cameraPannerReactsOnMouseMove()) {
            return;
        }

        tmp.set(screenX, screenY, 0);
        // The pointer is measured in UI camera coordinates, the same space as the viewport sizes
        // used below.
        Game.uiCamera.unproject(tmp);

        // a scripted scroll is running. leave it alone
        if (Game.panner.forcedScroll) {
            return;
        }

        // Both axes are cleared before each check, so moving off one edge stops that direction
        // even while another edge still applies.
        Game.panner.clearScroll(true, true);

        boolean move = false;

        // The checks do not exclude each other. In a corner the camera pans on both axes, and the
        // cursor ends on the last match, for example ScrollDown in the bottom-left corner.
        if (tmp.x < scrollDistance) {
            Game.panner.panLeft(1, false);
            Game.data.setCursorState(GameData.CursorState.ScrollLeft);
            move = true;
        }

        if (tmp.x > Game.uiCamera.viewportWidth - scrollDistance - 10) {
            Game.panner.panRight(1, false);
            Game.data.setCursorState(GameData.CursorState.ScrollRight);
            move = true;
        }

        // A small unprojected y is the bottom of the screen, so this pans down.
        if (tmp.y < scrollDistance + 10) {
            Game.panner.panDown(1, false);
            Game.data.setCursorState(GameData.CursorState.ScrollDown);
            move = true;
        }

        if (tmp.y > Game.uiCamera.viewportHeight - scrollDistance) {
            Game.panner.panUp(1, false);
            Game.data.setCursorState(GameData.CursorState.ScrollUp);
            move = true;
        }

        if (!move) {
            Game.panner.cancelScrolling();
            // Only scroll cursors are reset, so a target or unit cursor set elsewhere is kept.
            if (Game.data.getCursorState() == GameData.CursorState.ScrollDown ||
                    Game.data.getCursorState() == GameData.CursorState.ScrollUp ||
                    Game.data.getCursorState() == GameData.CursorState.ScrollLeft ||
                    Game.data.getCursorState() == GameData.CursorState.ScrollRight) {
                Game.data.setCursorState(GameData.CursorState.Default);
            }
        }
    }
}
