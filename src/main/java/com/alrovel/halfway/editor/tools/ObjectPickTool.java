/*
 * Lets the user point at an object on the map's action layer and hand it back to a
 * FollowUpInterface parent. Each mouse move converts the cursor to world coordinates, and the
 * object at the current stack index becomes currentHover with a red tint; scrolling steps through
 * objects stacked at that point. A left click on a hovered object passes it to the parent's
 * returnToOptions and drops the highlight. Space plus a left press pans the camera until release.
 * Unit objects are not hovered unless allowUnits is set.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.editor.uitools.windows.FollowUpInterface;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Unit;

public class ObjectPickTool extends InputAdapter {
    public static enum Mode{
        Pick,
        Drag
    }

    public static int REMOVE_TILE = -1;

    private OrthographicCamera gameCamera;

    public int tileX;
    public int tileY;

    public int objectStatus = 0;
    public int objectIndex = -1;

    private Vector3 lastPosition = new Vector3();
    private Vector3 touchDown = new Vector3();
    private Vector3 tempVector = new Vector3();

    public Vector3 currentPosition = new Vector3();

    /**
     * Pick is the resting mode; Drag lasts only from a space-held press to the release.
     */
    public Mode mode = Mode.Pick;

    /**
     * When false, a Unit under the cursor clears the hover instead of being highlighted.
     */
    public boolean allowUnits = false;

    public GameObject currentHover;
    public GameObject currentDuplicate = null;
    private int currentHoverIndex = 0;
    private int maxHoverIndex = 0;

    /**
     * Packed float color written into tempTint of the hovered object and set back to -1 when the
     * hover moves on.
     */
    private float hoverTint = Color.RED.toFloatBits();

    /**
     * Receives the picked object; it must be set through setParent before any left click on a
     * hovered object.
     */
    private FollowUpInterface parent;

    public ObjectPickTool(OrthographicCamera gameCamera) {
        this.gameCamera = gameCamera;
    }

    public void setParent(FollowUpInterface parent){
        this.parent = parent;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {

        tempVector.set(screenX, screenY, 0);
        gameCamera.unproject(tempVector);
        // Tile coordinates are kept up to date, but picking uses only the truncated world position
        // below.
        tileX = (int) Math.floor(tempVector.x / 32);
        tileY = (int) Math.floor(tempVector.y / 32);
        tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
        tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

        lastPosition.set((int)tempVector.x, (int)tempVector.y, 0);
        currentPosition.set((int)tempVector.x, (int)tempVector.y, 0);


        if(mode == Mode.Pick){
            // Only the map's action layer is searched, at the stack index chosen by scrolling.
            GameObject hov = Game.world.getMap().getActionLayer().getObjectAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            if(hov != null){
                // A Unit at the current index clears the hover and resets the index to 0, so the
                // next lookup starts again from the first object.
                if((hov instanceof Unit) && !allowUnits){
                    if(currentHover != null) {
                        currentHover.tempTint = -1;
                        currentHover = null;
                    }
                    currentHoverIndex = 0;
                }else if(hov != currentHover) {
                    if(currentHover != null)currentHover.tempTint = -1;
                    hov.tempTint = hoverTint;
                    currentHover = hov;
                }
            }else if(currentHover != null) {
                currentHover.tempTint = -1;
                currentHover = null;
                currentHoverIndex = 0;
            }

        }

        return super.mouseMoved(screenX, screenY);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {


        if(button == Input.Buttons.LEFT){
            // Space plus a left press starts a pan measured in screen coordinates; touchUp returns
            // to Pick.
            if(Gdx.input.isKeyPressed(Input.Keys.SPACE)){
                mode = Mode.Drag;
                touchDown.set(screenX, screenY, 0);
                lastPosition.set(touchDown);

            }else if(currentHover != null) {
                // After the hand-off the highlight and hover are cleared, so another object is
                // returned only after the cursor hovers one again.
                parent.returnToOptions(currentHover);
                currentHover.tempTint = -1;
                currentHover = null;
            }
        }


        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // After any release, a hovered object's owner is flagged needsSorting.
        if(currentHover != null){
            currentHover.owner.needsSorting = true;
        }

        if(mode == Mode.Drag){
            // A release always ends in Pick, since Drag is the tool's only other mode.
            mode = Mode.Pick;
        }

        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        if(mode == Mode.Pick) {
            ObjectLayer objectLayer = Game.world.getMap().getActionLayer();

            maxHoverIndex = objectLayer.getNumberOfObjectsAt(currentPosition.x, currentPosition.y);

            currentHoverIndex += amount;
            // The stack size is read fresh on each scroll: with three objects here, index 2 plus 1
            // wraps to 0 and 0 minus 1 wraps to 2; with none the index stays 0.
            if (currentHoverIndex > maxHoverIndex - 1) {
                currentHoverIndex = 0;
            } else if (currentHoverIndex < 0) {
                currentHoverIndex = Math.max(maxHoverIndex - 1, 0);
            }

            GameObject hov = objectLayer.getObjectAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            if (hov != null) {
                // Scrolling onto a Unit while units are not allowed clears the hover and restarts
                // the index at 0.
                if((hov instanceof Unit) && !allowUnits){
                    if(currentHover != null) {
                        currentHover.tempTint = -1;
                        currentHover = null;
                    }
                    currentHoverIndex = 0;
                }else if (hov != currentHover) {
                    if (currentHover != null) currentHover.tempTint = -1;
                    hov.tempTint = hoverTint;
                    currentHover = hov;
                }
            } else if (currentHover != null) {
                currentHover.tempTint = -1;
                currentHover = null;
                currentHoverIndex = 0;
            }
        }

        return super.scrolled(amount);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {


        touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);


        if(mode == Mode.Drag){
            // The camera moves by the previous minus the current screen position, with y negated
            // because screen y grows downward; lastPosition then catches up for the next step.
            lastPosition.sub(touchDown);
            Game.gameCamera.position.add((int)lastPosition.x, -(int)lastPosition.y, 0);
            lastPosition.set(touchDown);
        }

        // Returning false leaves the drag to other input processors.
        return false;
    }
}
