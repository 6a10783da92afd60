/*
 * Builds fog areas tile by tile and removes existing ones from the map. In Paint mode, clicks
 * toggle tiles and drags add tiles to currentFogArea. That area is committed to the map and
 * replaced by an empty one when ENTER is pressed or the right button is released. The right
 * release also switches to Pick, where mouseMoved tracks the fog area under the cursor and a click
 * with D held deletes it. Holding space during a left press pans the camera.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.FogOfWar;

public class FogAreaTool extends InputAdapter {
    public enum Mode {
        Paint, Drag, Pick, None
    }
    private OrthographicCamera gameCamera;
    private Vector3 lastPosition = new Vector3();
    private Vector3 touchDown = new Vector3();
    private Vector3 tempVector = new Vector3();
    public int tileX, tileY, lastTileX, lastTileY;
    /**
     * The area being painted. A new instance replaces it after each commit, so a committed area is
     * never edited further.
     */
    public FogOfWar.FogArea currentFogArea = new FogOfWar.FogArea();
    public FogOfWar.FogArea currentHover;
    Mode mode = Mode.None;
    private Mode previousMode = Mode.None;

    public FogAreaTool(OrthographicCamera gameCamera) {
        this.gameCamera = gameCamera;
    }

    @Override
    public boolean touchDown (int screenX, int screenY, int pointer, int button) {
        if(button == Input.Buttons.LEFT) {
            // holding space while dragging pans the camera
            if(Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                previousMode = mode;
                mode = Mode.Drag;
                touchDown.set(screenX, screenY, 0);
                lastPosition.set(touchDown);
            } else if(mode == Mode.Paint) {
                Editor.editor.documentEdited();
                mode = Mode.Paint;
                // A click toggles the tile: it joins the area if absent and leaves it if present.
                if(!currentFogArea.contains(tileX, tileY)) {
                    currentFogArea.add(tileX, tileY);
                } else {
                    currentFogArea.remove(tileX, tileY);
                }
            } else if(mode == Mode.Pick) {
                if(Gdx.input.isKeyPressed(Input.Keys.D) && currentHover != null) {
                    Editor.editor.documentEdited();
                    Game.world.getMap().removeFogArea(currentHover);
                    currentHover = null;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseMoved (int screenX, int screenY) {
        tempVector.set(screenX, screenY, 0);
        gameCamera.unproject(tempVector);
        tileX = (int) Math.floor(tempVector.x / 32);
        tileY = (int) Math.floor(tempVector.y / 32);
        tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
        tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

        lastPosition.set(tempVector);
        // Remembers the cursor tile, so a following drag adds a tile only after crossing into a
        // different one.
        lastTileX = tileX;
        lastTileY = tileY;

        if(mode == Mode.Pick) {
            currentHover = Game.world.getMap().getFogAreaAt(tileX, tileY);
        }

        return super.mouseMoved(screenX, screenY);
    };

    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        if(mode == Mode.Drag) {
            mode = previousMode;
            previousMode = Mode.None;
        }
        // Every right release switches to Pick and commits a non-empty area. An empty area is kept
        // for the next Paint.
        if(button == Input.Buttons.RIGHT) {
            mode = Mode.Pick;
            if(currentFogArea.area.size > 0) {
               Game.world.getMap().addFogArea(currentFogArea);
                currentFogArea = new FogOfWar.FogArea();
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged (int x, int y, int pointer) {
        touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);
        if(mode == Mode.Paint) {
            Editor.editor.documentEdited();
            tempVector.set(x, y, 0);
            gameCamera.unproject(tempVector);
            tileX = (int) Math.floor(tempVector.x / 32);
            tileY = (int) Math.floor(tempVector.y / 32);
            tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
            tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

            // Dragging only adds tiles. For example, pressing on (3, 4) and dragging to (4, 4)
            // adds (4, 4), and moving within (4, 4) adds nothing more.
            if(tileX != lastTileX || tileY != lastTileY) {
                if(!currentFogArea.contains(tileX, tileY)) {
                    currentFogArea.add(tileX, tileY);
                }
            }
            lastTileX = tileX;
            lastTileY = tileY;
        } else if(mode == Mode.Drag) {
            lastPosition.sub(touchDown);
            // The mouse travel since the last event moves the camera, with y negated because
            // screen y grows downwards.
            gameCamera.position.add((int) lastPosition.x, -((int) lastPosition.y), 0);
            lastPosition.set(touchDown);
        }

        return false;
    }

    @Override
    public boolean keyDown (int keycode) {
        if(mode == Mode.Paint) {
            // ENTER commits without leaving Paint mode, so the next area can be painted at once.
            if(keycode == Input.Keys.ENTER) {
                if(currentFogArea.area.size > 0) {
                    Game.world.getMap().addFogArea(currentFogArea);
                    currentFogArea = new FogOfWar.FogArea();
                }
            }

        }
        return super.keyDown(keycode);
    }

}
