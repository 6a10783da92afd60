/*
 * Lets the user mark a rectangle of 32-pixel map tiles and hands it, in tile coordinates, to an
 * AreaPickerInterface; Space plus a left drag pans the camera instead. In Paint mode a left press
 * snaps the start corner to the pressed tile, touchDragged moves the end corner to the far edge of
 * the tile under the cursor, and touchUp turns both corners into tile indices and passes them to
 * the parent. Drag mode remembers the prior mode so touchUp can restore it. Every handler returns
 * false, so later processors still see the events.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.editor.uitools.windows.AreaPickerInterface;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.RectangleUtility;

public class AreaPickerTool extends InputAdapter {
    private OrthographicCamera gameCamera;
    public static enum Mode { Paint, Drag, None};
    private Vector3 currentPosition = new Vector3();
    private Vector3 touchDown = new Vector3();
    private Vector3 tempVector = new Vector3();

    public int pixelX, pixelY;
    public int lastPixelX, lastPixelY;
    public int startX, startY, endX, endY;
    public int startTileX, startTileY;
    public boolean horizontal;


    /**
     * Paint is the mode set by Editor.setTool for this tool; previousMode keeps it while a Space
     * drag temporarily switches to Drag.
     */
    public Mode mode = Mode.None;
    public Mode previousMode = Mode.None;

    /**
     * Receives the finished area; it must be set through setParent before a Paint press is
     * released, since touchUp calls it without a null check.
     */
    AreaPickerInterface parent;


    public AreaPickerTool(OrthographicCamera gameCamera) {
        this.gameCamera = gameCamera;
    }

    public void setParent(AreaPickerInterface parent) {
        this.parent = parent;
    }


    public boolean touchDown (int screenX, int screenY, int pointer, int button) {

        if(button == Input.Buttons.LEFT) {
            // Space is sampled only at press time, so releasing it mid-drag keeps panning until
            // touchUp.
            if(Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                previousMode = mode;
                mode = Mode.Drag;
                // Pan deltas are measured in screen pixels, so the unprojected point is not used
                // here.
                touchDown.set(screenX, screenY, 0);
                currentPosition.set(touchDown);
            } else  {
                if(mode == Mode.Paint) {
                    tempVector.set(screenX, screenY, 0);
                    gameCamera.unproject(tempVector);
                    pixelX = (int)Math.floor(tempVector.x);
                    pixelY = (int)Math.floor(tempVector.y);
                    // Division by 32 then floor gives the tile, also for negative world
                    // coordinates: x = 70 gives tile 2, x = -5 gives tile -1.
                    int tileX = (int)Math.floor(tempVector.x / 32);
                    int tileY = (int)Math.floor(tempVector.y / 32);

                    // Start and end cover exactly the pressed tile, e.g. tile 2 gives startX 64
                    // and endX 96, so a click with no drag still selects one tile.
                    pixelX = (tileX * 32);
                    pixelY = (tileY * 32);
                    startX = pixelX;
                    startY = pixelY;
                    endX = pixelX + 32;
                    endY = pixelY + 32;
                }
            }
        }



        return false;
    }

    /**
     * Tracks the unsnapped world pixel under the cursor without clamping; unlike touchDragged this
     * does not touch the selection corners.
     */
    public boolean mouseMoved (int screenX, int screenY) {
        tempVector.set(screenX, screenY, 0);
        gameCamera.unproject(tempVector);
        pixelX = (int)Math.floor(tempVector.x);
        pixelY = (int)Math.floor(tempVector.y);
        currentPosition.set(tempVector);

        lastPixelX = pixelX;
        lastPixelY = pixelY;

        return super.mouseMoved(screenX, screenY);
    }

    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        if(mode == Mode.Paint) {

            int areaStartTileX;
            int areaStartTileY;
            int areaEndTileX;
            int areaEndTileY;

            IntRectangle rectangle  = new IntRectangle();
            // The rectangle is filled again from tile indices below and only that second result is
            // handed to the parent.
            RectangleUtility.getFixedRectangle(startX, startY, endX, endY, 0, rectangle);


            // Corners are pixel edges, so stepping one pixel inward before dividing keeps an edge
            // from counting the next tile: start 64 and end 96 give (65)/32 = 2 and (95)/32 = 2,
            // one tile.
            if(startX != endX) {
                areaStartTileX = (int)Math.floor((startX + 1) / 32);
                areaEndTileX = (int)Math.floor((endX - 1) / 32);
            } else {
                // When the corners coincide, stepping outward instead widens the result across the
                // shared edge.
                areaStartTileX = (int)Math.floor((startX - 1) / 32);
                areaEndTileX = (int)Math.floor((endX + 1) / 32);
            }
            if(startY != endY) {
                areaStartTileY = (int)Math.floor((startY + 1) / 32);
                areaEndTileY = (int)Math.floor((endY - 1) / 32);
            } else {
                areaStartTileY = (int)Math.floor((startY - 1) / 32);
                areaEndTileY = (int)Math.floor((endY + 1) / 32);
            }

            RectangleUtility.getFixedRectangle(areaStartTileX, areaStartTileY, areaEndTileX, areaEndTileY, rectangle);

            // The parent receives the tile rectangle first and is then told to go back to its
            // options view.
            parent.setArea(rectangle);

            parent.returnToOptions();

            // Clearing the corners leaves mode at Paint, so the next press starts a fresh
            // selection.
            endX = 0;
            startX = 0;
            endY = 0;
            startY = 0;

        }

        if(mode == Mode.Drag) {
            mode = previousMode;
            previousMode = Mode.None;
        }
        return false;
    }

    public boolean touchDragged (int screenX, int screenY, int pointer) {
        // Holds the current screen position so the Drag branch can compare it with the previous
        // one.
        touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);

        if(mode == Mode.Paint) {
            tempVector.set(screenX, screenY, 0);
            gameCamera.unproject(tempVector);
            pixelX = (int)Math.floor(tempVector.x);
            pixelY = (int)Math.floor(tempVector.y);
            // Clamping to the map's pixel size keeps the end corner on the map, e.g. a 48-tile
            // width allows x up to 1535.
            pixelX = MathUtils.clamp(pixelX, 0, (Game.world.getMap().width * 32) - 1);
            pixelY =  MathUtils.clamp(pixelY, 0, (Game.world.getMap().height * 32) - 1);
            int tileX = pixelX / 32;
            int tileY = pixelY / 32;
            // The end corner is the far edge of the tile under the cursor: world x 100 lies in
            // tile 3, so endX becomes 128.
            pixelX = (tileX * 32) + 32;
            pixelY = (tileY * 32) + 32;
            endX = pixelX;
            endY = pixelY;
        }  else if(mode == Mode.Drag) {
            // pan around the camera
            currentPosition.sub(touchDown);
            // The delta is old minus new screen position, so moving the mouse right by 10 moves
            // Game.gameCamera left by 10 and the map follows the cursor; y is negated because
            // screen y grows downward while world y grows upward.
            Game.gameCamera.position.add((int) currentPosition.x, -(int) currentPosition.y, 0);
            currentPosition.set(touchDown);
        }

        return false;
    }

}
