/*
 * Edits the per-tile collision map or the per-tile defense map with the mouse, with number keys 1
 * to 5 choosing which map and which value to paint. A left press toggles the tile last reported by
 * mouseMoved and records the resulting value; dragging then writes that same value into each new
 * tile the cursor enters, so one stroke either sets or clears. Holding Space at the press pans the
 * camera instead and touchUp restores the prior mode. Every edit marks the document as unsaved
 * through the static Editor.editor, and all handlers return false.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.DefenseMap;

public class CollisionTool extends InputAdapter {
    public static enum Mode { Paint, Drag, None};

    public static enum DrawMode { Collision, Defense };

    private OrthographicCamera gameCamera;

    /**
     * In Drag mode this holds the previous screen position; mouseMoved overwrites it with a world
     * position.
     */
    private Vector3 lastPosition = new Vector3();
    private Vector3 touchDown = new Vector3();
    private Vector3 tempVector = new Vector3();

    public int tileX, tileY;
    public int lastTileX, lastTileY;
    /**
     * Value the press produced, reused for both maps during the drag so every dragged tile matches
     * the first one.
     */
    public int lastCollisionBit;
    public int currentCollisionBit = CollisionMap.BLOCKED;
    public int currentDefenseBit = DefenseMap.HALF_DEFENSE;

    private Mode mode = Mode.None;
    private Mode previousMode = Mode.None;

    public DrawMode drawMode  = DrawMode.Collision;

    public CollisionTool(OrthographicCamera gameCamera) {
        this.gameCamera = gameCamera;
    }

    public boolean touchDown (int screenX, int screenY, int pointer, int button) {

        if(button == Input.Buttons.LEFT) {
            if(Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                // pan mode
                previousMode = mode;
                mode = Mode.Drag;
                touchDown.set(screenX, screenY, 0);
                lastPosition.set(touchDown);
            } else  {
                Editor.editor.documentEdited();
                // Paint stays set after release, since touchUp only leaves Drag mode.
                mode = Mode.Paint;
                if(drawMode == DrawMode.Collision) {
                    CollisionMap collisionMap = Game.world.getMap().getCollisionMap();
                    // Net effect of the three branches: a tile that already holds the chosen bit
                    // is freed, any other tile gets the chosen bit.
                    if(collisionMap.getCollision(tileX, tileY) == CollisionMap.FREE) {
                        collisionMap.setCollision(tileX, tileY, currentCollisionBit);
                    } else if(collisionMap.getCollision(tileX, tileY) != currentCollisionBit) {
                        collisionMap.setCollision(tileX, tileY, currentCollisionBit);
                    } else {
                        collisionMap.setCollision(tileX, tileY, CollisionMap.FREE);
                    }
                    lastCollisionBit = collisionMap.getCollision(tileX, tileY);
                } else {
                    // The defense array is indexed directly; tileX and tileY are already clamped
                    // to the map size by mouseMoved.
                    if(Game.world.getMap().getDefenseMap().defense[tileX][tileY] == DefenseMap.NO_DEFENSE) {
                        Game.world.getMap().getDefenseMap().defense[tileX][tileY] = currentDefenseBit;
                    } else if(Game.world.getMap().getDefenseMap().defense[tileX][tileY] != currentDefenseBit) {
                        Game.world.getMap().getDefenseMap().defense[tileX][tileY] = currentDefenseBit;
                    } else {
                        Game.world.getMap().getDefenseMap().defense[tileX][tileY] = DefenseMap.NO_DEFENSE;
                    }
                    lastCollisionBit = Game.world.getMap().getDefenseMap().defense[tileX][tileY];
                }
            }
        }

        return false;
    }

    public boolean mouseMoved (int screenX, int screenY) {
        tempVector.set(screenX, screenY, 0);
        gameCamera.unproject(tempVector);
        // Floor on the float quotient turns slightly negative positions into -1, e.g. x = -5 gives
        // -1, which the clamp then raises to 0.
        tileX = (int)Math.floor(tempVector.x / 32);
        tileY = (int)Math.floor(tempVector.y / 32);
        // Clamping keeps indices valid for getCollision and the defense array even with the cursor
        // off the map.
        tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width -1);
        tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height -1);
        lastPosition.set(tempVector);

        // Recording the tile here marks the pressed tile as already done, so the first drag event
        // inside it does not write it again.
        lastTileX = tileX;
        lastTileY = tileY;

        return super.mouseMoved(screenX, screenY);
    }

    public boolean touchUp (int screenX, int screenY, int pointer, int button) {

        if(mode == Mode.Drag) {
            mode = previousMode;
            previousMode = Mode.None;
        }
        return false;
    }

    public boolean touchDragged (int screenX, int screenY, int pointer) {
        touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);

        if(mode == Mode.Paint) {
            // Called on every drag event, but documentEdited only changes the title the first
            // time.
            Editor.editor.documentEdited();
            tempVector.set(screenX, screenY, 0);
            gameCamera.unproject(tempVector);
            tileX = (int)Math.floor(tempVector.x / 32);
            tileY = (int)Math.floor(tempVector.y / 32);
            tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width -1);
            tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height -1);
            // Only entering a new tile writes, so staying inside one tile does no repeated work.
            if(tileX != lastTileX || tileY != lastTileY) {
                if(drawMode == DrawMode.Collision) {
                    if(Game.world.getMap().getCollisionMap().getCollision(tileX, tileY) != lastCollisionBit) {
                        Game.world.getMap().getCollisionMap().setCollision(tileX, tileY, lastCollisionBit);
                    }
                } else {
                    // The defense map reuses lastCollisionBit, which holds a defense value when
                    // the press happened in Defense mode.
                    if(Game.world.getMap().getDefenseMap().defense[tileX][tileY] != lastCollisionBit) {
                        Game.world.getMap().getDefenseMap().defense[tileX][tileY] = lastCollisionBit;
                    }
                }
            }
            lastTileX = tileX;
            lastTileY = tileY;

        } else if(mode == Mode.Drag) {
            // pan around the camera
            lastPosition.sub(touchDown);
            // Old minus new screen position: dragging right by 10 pixels moves the camera left by
            // 10; y is negated for the downward screen axis.
            gameCamera.position.add((int) lastPosition.x, -(int) lastPosition.y, 0);
            lastPosition.set(touchDown);
        }

        return false;
    }

    /**
     * Keys 1 to 3 choose a collision value and keys 4 and 5 a defense value; each also switches
     * drawMode, and other keys change nothing.
     */
    public boolean keyDown (int keycode) {

        if (keycode == Input.Keys.NUM_1) {
            currentCollisionBit = CollisionMap.BLOCKED;
            drawMode = DrawMode.Collision;
        } else if (keycode == Input.Keys.NUM_2) {
            currentCollisionBit = CollisionMap.OCCUPIED;
            drawMode = DrawMode.Collision;
        } else if (keycode == Input.Keys.NUM_3) {
            currentCollisionBit = CollisionMap.OBJECT;
            drawMode = DrawMode.Collision;
        } else if (keycode == Input.Keys.NUM_4) {
            currentDefenseBit = DefenseMap.HALF_DEFENSE;
            drawMode = DrawMode.Defense;
        } else if (keycode == Input.Keys.NUM_5) {
            currentDefenseBit = DefenseMap.FULL_DEFENSE;
            drawMode = DrawMode.Defense;
        }

        return super.keyDown(keycode);
    }
}
