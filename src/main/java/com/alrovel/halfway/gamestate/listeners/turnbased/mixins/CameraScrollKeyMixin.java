/*
 * Tracks which of the four camera-scroll actions are held and drives Game.panner from them. A key
 * down starts a forced pan in that direction, but only on the first press. A key up clears that
 * direction and, once no scroll key remains held, cancels the panner. A key up for any other
 * action polls the bound scroll keys through Gdx.input, so a direction whose release was missed
 * still gets cleared. The active array, indexed by the four constants, is the state that every
 * path reads and writes.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased.mixins;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class CameraScrollKeyMixin {

    /**
     * Indexes into active, one slot per direction.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int UP = 2;
    private static final int DOWN = 3;

    private boolean[] active = new boolean[4];


    public void onKeyDown(GameOptions.Controls.Action action) {
        switch (action) {
            case CameraScrollUp:
                processScrollKeyDown(UP);
                break;
            case CameraScrollDown:
                processScrollKeyDown(DOWN);
                break;
            case CameraScrollLeft:
                processScrollKeyDown(LEFT);
                break;
            case CameraScrollRight:
                processScrollKeyDown(RIGHT);
                break;
        }
    }

    public void onKeyUp(GameOptions.Controls.Action action) {
        boolean handled = false;
        switch (action) {
            case CameraScrollUp:
                handled = processScrollKeyUp(UP);
                break;
            case CameraScrollDown:
                handled = processScrollKeyUp(DOWN);
                break;
            case CameraScrollLeft:
                handled = processScrollKeyUp(LEFT);
                break;
            case CameraScrollRight:
                handled = processScrollKeyUp(RIGHT);
                break;
            default:
                handled = updateScrollKeyState();
                break;
        }

        // Evaluated after the switch, so it reflects the release just processed.
        boolean keysPressed = active[LEFT] || active[RIGHT] || active[UP] || active[DOWN];
        // Cancels only when this call released a direction, no scroll key is still held and the
        // panner is moving. forcedScroll is cleared before cancelScrolling runs.
        if (Game.panner.isMoving() && handled && !keysPressed) {
            Game.panner.forcedScroll = false;
            Game.panner.cancelScrolling();
        }
    }

    private void processScrollKeyDown(int direction) {
        // A repeated key-down for a direction already held is ignored, so its pan is not started
        // again.
        if (active[direction]) {
            return;
        }
        switch (direction) {
            case LEFT:
                Game.panner.panLeft(1f, true);
                break;
            case RIGHT:
                Game.panner.panRight(1f, true);
                break;
            case UP:
                Game.panner.panUp(1f, true);
                break;
            case DOWN:
                Game.panner.panDown(1f, true);
                break;
        }
        active[direction] = true;
        Game.panner.forcedScroll = true;
    }

    /**
     * @return boolean indicating whether or not the scroll key up action was handled or not
     */
    private boolean processScrollKeyUp(int direction) {
        if (!active[direction]) {
            return false;
        }

        active[direction] = false;
        // An axis is cleared only when neither of its directions is still held. For example,
        // releasing LEFT while UP is held passes (true, false).
        Game.panner.clearScroll(!active[LEFT] && !active[RIGHT], !active[UP] && !active[DOWN]);
        return true;
    }

    /**
     * @return boolean indicating whether or not a scroll key up action was updated
     */
    private boolean updateScrollKeyState() {
        // The call is placed before "|| result" so that short-circuiting never skips releasing a
        // later direction.
        boolean result = false;
        if (active[LEFT]) {
            int code = Game.controls.getKeyCode(GameOptions.Controls.Action.CameraScrollLeft);
            // An unbound action reports UNKNOWN and cannot be polled, so its direction stays
            // active here.
            if (code != Input.Keys.UNKNOWN && !Gdx.input.isKeyPressed(code)) {
                result = processScrollKeyUp(LEFT) || result;
            }
        }
        if (active[RIGHT]) {
            int code = Game.controls.getKeyCode(GameOptions.Controls.Action.CameraScrollRight);
            if (code != Input.Keys.UNKNOWN && !Gdx.input.isKeyPressed(code)) {
                result = processScrollKeyUp(RIGHT) || result;
            }
        }
        if (active[UP]) {
            int code = Game.controls.getKeyCode(GameOptions.Controls.Action.CameraScrollUp);
            if (code != Input.Keys.UNKNOWN && !Gdx.input.isKeyPressed(code)) {
                result = processScrollKeyUp(UP) || result;
            }
        }
        if (active[DOWN]) {
            int code = Game.controls.getKeyCode(GameOptions.Controls.Action.CameraScrollDown);
            if (code != Input.Keys.UNKNOWN && !Gdx.input.isKeyPressed(code)) {
                result = processScrollKeyUp(DOWN) || result;
            }
        }
        return result;
    }

}
