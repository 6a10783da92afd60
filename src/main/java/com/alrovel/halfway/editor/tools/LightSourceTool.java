/*
 * Turns mouse and keyboard events into edits of the map's light sources. Every mouse move converts
 * the cursor to world coordinates, and the mode field decides what clicks, scrolls and drags do.
 * In Paint a left click places a new LightSource at the cursor. In Pick the light under the cursor
 * is tracked as currentHover: scrolling steps through lights stacked at that point, dragging moves
 * the hovered light, and a click with D held removes it. Holding space during a left press pans
 * the camera until release, then the earlier mode returns; a right click switches to Pick from any
 * mode.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.objects.LightSource;

public class LightSourceTool extends InputAdapter {
    public static enum Mode{
        Paint,
        Drag,
        Pick,
        None
    }
    private OrthographicCamera gameCamera;

    public int tileX;
    public int tileY;

    public int objectStatus = 0;
    public int objectIndex = -1;

    /**
     * Holds the previous screen position while panning, so each drag step moves the camera only by
     * the newest movement.
     */
    private Vector3 lastPosition = new Vector3();
    private Vector3 touchDown = new Vector3();
    private Vector3 tempVector = new Vector3();

    /**
     * Cursor position in world pixels, truncated to whole numbers; lights are placed, picked and
     * moved relative to it.
     */
    public Vector3 currentPosition = new Vector3();

    public Mode mode = Mode.None;
    /**
     * Mode to restore when a space-drag pan ends.
     */
    public Mode previousMode = Mode.None;

    public LightSource currentHover;
    /**
     * Which of the lights stacked under the cursor is hovered, starting at 0 for the first;
     * scrolled keeps it between 0 and the stack size minus one.
     */
    private int currentHoverIndex = 0;
    private int maxHoverIndex = 0;

    private float lastClickTime;

    public LightSourceTool(OrthographicCamera gameCamera) {
        this.gameCamera = gameCamera;
    }

    public void setCurrentObjectIndex(int index){
        objectIndex = index;
    }

    public void setCurrentObjectIndex(String name){
        setCurrentObjectIndex(Game.assets.getObjectSetIndex(name));
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {

        tempVector.set(screenX, screenY, 0);
        gameCamera.unproject(tempVector);
        // A world x of 70.5 gives floor(70.5 / 32) = tile 2, and a world x of -5 gives tile -1,
        // which the clamp raises to 0.
        tileX = (int) Math.floor(tempVector.x / 32);
        tileY = (int) Math.floor(tempVector.y / 32);
        tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
        tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

        // snap to the tile grid while SYM or left control is held
        if(Gdx.input.isKeyPressed(Input.Keys.SYM) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)){
            // The snapped position is the tile's corner in world pixels, for example tile 2 gives
            // 64.
            lastPosition.set(tileX * 32, tileY * 32, 0);
            currentPosition.set(tileX * 32, tileY * 32, 0);
        }else{
            lastPosition.set((int)tempVector.x, (int)tempVector.y, 0);
            currentPosition.set((int)tempVector.x, (int)tempVector.y, 0);
        }

        if(mode == Mode.Pick){
            LightSource hov = Game.world.getMap().getLightSourceAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            // If the stored stack index no longer finds a light here, for example after moving off
            // a taller stack, the lookup is retried with the first light before the hover is
            // dropped.
            if(hov == null && currentHoverIndex != 0){
                currentHoverIndex = 0;
                hov = Game.world.getMap().getLightSourceAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            }
            if(hov != null){
                if(hov != currentHover) {
                    currentHover = hov;
                }
            }else if(currentHover != null) {
                currentHover = null;
                currentHoverIndex = 0;
            }
        }


        return super.mouseMoved(screenX, screenY);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if(button == Input.Buttons.LEFT){
            // Space plus a left press starts a camera pan; the current mode is saved here and
            // restored in touchUp.
            if(Gdx.input.isKeyPressed(Input.Keys.SPACE)){
                previousMode = mode;
                mode = Mode.Drag;
                // The pan works in raw screen coordinates, not world ones.
                touchDown.set(screenX, screenY, 0);
                lastPosition.set(touchDown);
            }else{
                if(mode == Mode.Paint) {
                    Editor.editor.documentEdited();

                    LightSource lightSource = new LightSource();
                    // The light goes to currentPosition, which is a tile corner if SYM or left
                    // control was held on the last mouse move.
                    lightSource.setPosition(currentPosition.x, currentPosition.y);

                    Game.world.getMap().addLightSource(lightSource);

                }else if(mode == Mode.Pick){
                    float clickTime = Halfway.stateTime;
                    float dt = clickTime - lastClickTime;

                    if(dt < 0.2f && currentHover != null){

                    }

                    lastClickTime = clickTime;

                    // With D held, a left click deletes the hovered light, and the hover is
                    // cleared so later drags and scrolls do not act on the removed light.
                    if(Gdx.input.isKeyPressed(Input.Keys.D) && currentHover != null){
                        Editor.editor.documentEdited();
                        Game.world.getMap().removeLightSource(currentHover);
                        currentHover = null;
                    }
                }
            }
        }else if(button == Input.Buttons.RIGHT){
            if (mode != Mode.Pick){
                mode = Mode.Pick;
            }
        }


        // Returning false reports the event as unhandled, so other input processors still receive
        // it.
        return false;
    }
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Only a pan ends on release; Paint and Pick stay active across clicks.
        if(mode == Mode.Drag){
            mode = previousMode;
            previousMode = Mode.None;
        }

        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        if(mode == Mode.Pick && Editor.editor.currentLayer instanceof ObjectLayer) {
            // With three lights here and index 2, scrolling by 1 gives 3, which wraps to 0; from
            // 0, scrolling by -1 gives -1, which wraps to 2. With no lights here the index stays
            // 0.
            maxHoverIndex = Game.world.getMap().getNumberOfLightSourcesAt(currentPosition.x, currentPosition.y);

            currentHoverIndex += amount;
            if (currentHoverIndex > maxHoverIndex - 1) {
                currentHoverIndex = 0;
            } else if (currentHoverIndex < 0) {
                currentHoverIndex = Math.max(maxHoverIndex - 1, 0);
            }

            LightSource hov = Game.world.getMap().getLightSourceAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            if (hov != null) {
                if (hov != currentHover) {
                    currentHover = hov;
                }
            } else if (currentHover != null) {
                currentHover = null;
                currentHoverIndex = 0;
            }
        }

        return super.scrolled(amount);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {


        // touchDown is reused to hold the current screen position during a drag.
        touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);


        if(mode == Mode.Paint){
            Editor.editor.documentEdited();
        }else if(mode == Mode.Drag){
            // The camera moves by the previous minus the current screen position, with y negated
            // because screen y grows downward.
            lastPosition.sub(touchDown);
            Game.gameCamera.position.add((int)lastPosition.x, -(int)lastPosition.y, 0);
            lastPosition.set(touchDown);
        }else if(mode == Mode.Pick && currentHover != null){
            Editor.editor.documentEdited();
            // The hovered light moves by the change in the truncated cursor world position. With
            // currentPosition (200,150) and the cursor at (205.7,148.2), the delta is (5,-2);
            // currentPosition then advances to (205,148), so the next step adds only new movement.
            tempVector.set(screenX, screenY, 0);
            gameCamera.unproject(tempVector);
            tempVector.set((int)tempVector.x, (int)tempVector.y, 0);
            tempVector.sub(currentPosition);
            currentHover.setPosition(currentHover.getPosition().x + tempVector.x, currentHover.getPosition().y
                    + tempVector.y);

            currentPosition.add(tempVector);

        }

        return false;
    }
}
