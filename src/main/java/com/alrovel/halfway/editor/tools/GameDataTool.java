/*
 * Draws, selects, moves and deletes rectangular data objects on the map. In Paint mode, a left
 * press snaps a one-tile rectangle to the grid, and touchDragged stretches it over the start tile
 * and the cursor tile in either direction. touchUp then turns the corners into a DataObject with
 * pixel and tile bounds and adds it to the map. In Pick mode, mouseMoved and scrolled choose among
 * overlapping objects under the cursor, and a double click opens the options window. A click with
 * D held deletes the object, and dragging moves it a whole tile at a time.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.DataObjectOptionsWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.DataObject;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.RectangleUtility;

public class GameDataTool extends InputAdapter {
    public enum Mode {
        Paint, Drag, Pick, None
    }
    private OrthographicCamera gameCamera;
    private Vector3 currentPosition = new Vector3();
    private Vector3 touchDown = new Vector3();
    private Vector3 tempVector = new Vector3();
    /**
     * Corners of the rectangle being painted, in world pixels. The start corner stays on the start
     * tile, and the end corner follows the cursor.
     */
    public int pixelX, pixelY, lastPixelX, lastPixelY;
    public int startX, startY, endX, endY;
    /**
     * The tile where a paint started. In Pick mode it is instead the tile the last move step ended
     * on.
     */
    public int startTileX, startTileY;
    private float lastClickTime;

    public boolean horizontal;
    public DataObject currentHover;
    /**
     * currentHoverIndex picks among several objects at the cursor. maxHoverIndex is the count
     * found at the last scroll.
     */
    int maxHoverIndex, currentHoverIndex;

    public Mode mode = Mode.None;
    public Mode previousMode = Mode.None;
    DataObjectOptionsWindow optionsWindow;

    public GameDataTool(OrthographicCamera gameCamera) {
        this.gameCamera = gameCamera;
        optionsWindow = UIFactory.newDataObjectOptionsWindow();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if(button == Input.Buttons.LEFT) {
            // holding space while dragging pans the camera
            if(Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                previousMode = mode;
                mode = Mode.Drag;
                touchDown.set(screenX, screenY, 0);
                currentPosition.set(touchDown);
            } else if(mode == Mode.Paint) {
                tempVector.set(screenX, screenY, 0);
                gameCamera.unproject(tempVector);
                pixelX = (int) Math.floor(tempVector.x);
                pixelY = (int) Math.floor(tempVector.y);
                int tileX = (int) Math.floor(tempVector.x / 32);
                int tileY = (int) Math.floor(tempVector.y / 32);
                // snap the start corner to the tile grid
                pixelX = tileX * 32;
                pixelY = tileY * 32;
                startX = pixelX;
                startY = pixelY;
                // The end corner starts one tile right and up, so a click without a drag still
                // makes a one-tile rectangle. Pressing at x = 70 gives tile 2, startX 64 and endX
                // 96.
                endX = pixelX + 32;
                endY = pixelY + 32;
                startTileX = tileX;
                startTileY = tileY;
            } else if(mode == Mode.Pick) {
                float clickTime = Halfway.stateTime;
                // Two presses less than 0.2 apart in Halfway.stateTime open the options window for
                // the hovered object.
                if(clickTime - lastClickTime < .2f) {
                    if(currentHover != null) {
                        optionsWindow.setDataObject(currentHover);
                        Editor.ui.stage.addActor(optionsWindow);
                    }
                }
                lastClickTime = clickTime;
                tempVector.set(screenX, screenY, 0);
                gameCamera.unproject(tempVector);
                int tileX = (int) Math.floor(tempVector.x / 32);
                int tileY = (int) Math.floor(tempVector.y / 32);
                // The press tile becomes the base for the tile-by-tile move in touchDragged.
                startTileX = tileX;
                startTileY = tileY;
                if(Gdx.input.isKeyPressed(Input.Keys.D) && currentHover != null) {
                    Editor.editor.documentEdited();
                    Game.world.getMap().removeDataObject(currentHover);
                    currentHover = null;
                    currentHoverIndex = 0;
                }
            }
        } else if(button == Input.Buttons.RIGHT) {
            if(mode != Mode.Pick) {
                mode = Mode.Pick;
            }
        }
        return false;
    }
    @Override
    public boolean mouseMoved (int screenX, int screenY) {
        tempVector.set(screenX, screenY, 0);
        gameCamera.unproject(tempVector);
        pixelX = (int) Math.floor(tempVector.x);
        pixelY = (int) Math.floor(tempVector.y);

        currentPosition.set(tempVector);
        lastPixelX = pixelX;
        lastPixelY = pixelY;

        if(mode == Mode.Pick) {
            DataObject hover = Game.world.getMap().getDataObjectAt(lastPixelX, lastPixelY, currentHoverIndex);
            // If the index left over from scrolling finds nothing at the new spot, it falls back
            // to 0 and asks again. This way a spot with fewer objects still yields one.
            if(hover == null && currentHoverIndex != 0) {
                currentHoverIndex = 0;
                hover = Game.world.getMap().getDataObjectAt(lastPixelX, lastPixelY, currentHoverIndex);
            }
            if(hover != null) {
                if(hover != currentHover) {
                    currentHover = hover;
                }
            } else if(currentHover != null){
                currentHover = null;
                currentHoverIndex = 0;
            }
        }
        return super.mouseMoved(screenX, screenY);
    };

    // scrolling cycles through overlapping data objects under the cursor
    @Override public boolean scrolled (int amount) {
        if(mode == Mode.Pick) {
            // The count is taken fresh at each scroll, so the wrap below matches the objects under
            // the cursor now.
            maxHoverIndex = Game.world.getMap().getNumberOfDataObjectsAt(lastPixelX, lastPixelY);
            currentHoverIndex += amount;
            // The index wraps at both ends. With 3 objects, 2 plus 1 goes to 0 and 0 minus 1 goes
            // to 2. With no objects, the max keeps the index at 0 rather than -1.
            if(currentHoverIndex > maxHoverIndex - 1) {
                currentHoverIndex = 0;
            } else if (currentHoverIndex < 0) {
                currentHoverIndex = Math.max(maxHoverIndex - 1, 0);
            }
            DataObject hover = Game.world.getMap().getDataObjectAt(lastPixelX, lastPixelY, currentHoverIndex);
            if(hover != null) {
                if(hover != currentHover) {
                    currentHover = hover;
                }
            } else if(currentHover != null){
                currentHover = null;
                currentHoverIndex = 0;
            }
        }
        return super.scrolled(amount);
    }

    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        if(mode == Mode.Paint) {
            IntRectangle rect = new IntRectangle();
            // Builds the pixel rectangle from the two painted corners, which may lie in either
            // order.
            RectangleUtility.getFixedRectangle(startX, startY, endX, endY, 0, rect);
            DataObject obj = new DataObject();
            obj.pixelBoundaries.set(rect);

            int tileX1,tileY1,tileX2,tileY2;
            // Corners sit on tile lines. Moving each one pixel inward before dividing keeps an
            // edge on a line from claiming the tile beyond it. startX 32 and endX 96 give tiles
            // 33/32 = 1 to 95/32 = 2. Dragged leftwards from tile 2 to tile 1, startX 96 and endX
            // 32 give 95/32 = 2 and 33/32 = 1.

            if(startX < endX) {
                tileX1 = (int) Math.floor((startX + 1) / 32);
                tileX2 = (int) Math.floor((endX - 1) / 32);
            } else {
                tileX1 = (int) Math.floor((startX - 1) / 32);
                tileX2 = (int) Math.floor((endX + 1) / 32);
            }
            if(startY < endY) {
                tileY1 = (int) Math.floor((startY + 1) / 32);
                tileY2 = (int) Math.floor((endY - 1) / 32);
            } else {
                tileY1 = (int) Math.floor((startY - 1) / 32);
                tileY2 = (int) Math.floor((endY + 1) / 32);
            }

            // The tile rectangle uses the inclusive end tiles found above. A one-tile paint from
            // 32 to 64 gives 33/32 = 1 and 63/32 = 1, so it covers only tile 1.
            RectangleUtility.getFixedRectangle(tileX1, tileY1, tileX2, tileY2, rect);
            obj.tileBoundaries.set(rect);
            Game.world.getMap().addDataObject(obj);
            // Zeroing the corners leaves no rectangle behind once the object has been added.
            startX = startY = endX = endY = 0;
        }
        if(mode == Mode.Drag) {
            mode = previousMode;
            previousMode = Mode.None;
        }
        return false;
    }

    @Override
    public boolean touchDragged (int x, int y, int pointer) {
        touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);
        if(mode == Mode.Paint) {
            tempVector.set(x, y, 0);
            gameCamera.unproject(tempVector);
            pixelX = (int) Math.floor(tempVector.x);
            pixelY = (int) Math.floor(tempVector.y);
            // Clamps to the map's last pixel, so the cursor tile never lies past the map edge. On
            // a map 10 tiles wide, x = 400 becomes 319, which is tile 9.
            pixelX = MathUtils.clamp(pixelX, 0, Game.world.getMap().width * 32 - 1);
            pixelY = MathUtils.clamp(pixelY, 0, Game.world.getMap().height * 32 - 1);


            int tileX = pixelX / 32;
            int tileY = pixelY / 32;

            // snap both corners to the outer edges of the start tile and the tile under the cursor
            if(tileX < startTileX) {
                // Dragging left of the start tile puts the start corner on the start tile's right
                // edge and the end corner on the cursor tile's left edge. Start tile 2 and cursor
                // tile 0 give startX 96 and endX 0, covering tiles 0 to 2.
                startX = startTileX * 32 + 32;
                pixelX = tileX * 32;
            } else {
                // Start tile 1 and cursor tile 2 give startX 32 and endX 96.
                startX = startTileX * 32;
                pixelX = tileX * 32 + 32;
            }
            if(tileY < startTileY) {
                startY = startTileY * 32 + 32;
                pixelY = tileY * 32;
            } else {
                startY = startTileY * 32;
                pixelY = tileY * 32 + 32;
            }

            endX = pixelX;
            endY = pixelY;

        } else if(mode == Mode.Drag) {
            // The mouse travel since the last event pans the camera, with y negated because screen
            // y grows downwards.
            currentPosition.sub(touchDown);
            Game.gameCamera.position.add((int) currentPosition.x, -((int) currentPosition.y), 0);
            currentPosition.set(touchDown);
        } else if(mode == Mode.Pick) {
            if(currentHover != null) {
                tempVector.set(x, y, 0);
                gameCamera.unproject(tempVector);
                int tileX = (int) Math.floor(tempVector.x / 32);
                int tileY = (int) Math.floor(tempVector.y / 32);
                // The object moves by the tiles crossed since the last event, in both its pixel
                // and tile bounds. Going from tile 5 to tile 7 shifts it by 2 tiles, or 64 pixels.
                currentHover.pixelBoundaries.x += (tileX - startTileX) * 32;
                currentHover.pixelBoundaries.y += (tileY - startTileY) * 32;
                currentHover.tileBoundaries.x += tileX - startTileX;
                currentHover.tileBoundaries.y += tileY - startTileY;
                // Making the current tile the new base means each event applies only its own step,
                // not the whole travel again.
                startTileX = tileX;
                startTileY = tileY;
                Editor.editor.documentEdited();
            }
       }
       return false;
    }
}
