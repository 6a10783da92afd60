/*
 * Edits lights on a LightLayer from mouse and keyboard input, with the mode field routing each
 * press, scroll and drag. Every move converts the cursor to world and tile coordinates. In Pick
 * the light under the cursor becomes currentHover and gets a red highlight; scrolling steps
 * through stacked objects, dragging moves the hovered light, and dragging with S held resizes it.
 * Paint and Duplicate place a new Light at the cursor, and each placement or deletion is pushed to
 * the editor's undo stack. A right click on a hovered light copies it as the Duplicate template,
 * and two quick left clicks in Pick open an options window for it.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.GameObjectOptionsWindow;
import com.alrovel.halfway.editor.undo.ObjectDeleteAction;
import com.alrovel.halfway.editor.undo.ObjectPaintAction;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.LightLayer;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Light;
import com.alrovel.halfway.objects.Unit;

public class LightTool extends InputAdapter {
    public static enum Mode{
        Paint,
        Drag,
        Pick,
        None,
        Stretch,
        Duplicate
    }

    private OrthographicCamera gameCamera;

    public int tileX;
    public int tileY;

    /**
     * Drawable state within the object set; it selects both the new Light's state and the region
     * that sets its boundary size.
     */
    public int objectStatus = 0;
    /**
     * Object set index used by Paint; while it is -1, a Paint click places nothing.
     */
    public int objectIndex = -1;

    private Vector3 lastPosition = new Vector3();
    private Vector3 touchDown = new Vector3();
    private Vector3 tempVector = new Vector3();

    public Vector3 currentPosition = new Vector3();

    public Mode mode = Mode.None;
    public Mode previousMode = Mode.None;

    public Light currentHover;
    /**
     * Template that Duplicate mode clones on every left click; it is set by a right click on a
     * hovered light.
     */
    public Light currentDuplicate;
    private int currentHoverIndex = 0;
    private int maxHoverIndex = 0;

    /**
     * Packed float color written into tempTint of the hovered object.
     */
    private float hoverTint = Color.RED.toFloatBits();
    private float lastClickTime;

    /**
     * One options window is created up front and reused for every double click, retargeted with
     * setGameObject.
     */
    private GameObjectOptionsWindow objectOptionsWindow;

    public LightTool(OrthographicCamera gameCamera) {
        this.gameCamera = gameCamera;
        objectOptionsWindow = new GameObjectOptionsWindow(UIFactory.styles.modalWindowStyle);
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
        // Uses the same 32-pixel tile mapping as the other tools: a world x of 70.5 gives tile 2.
        tileX = (int) Math.floor(tempVector.x / 32);
        tileY = (int) Math.floor(tempVector.y / 32);
        tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
        tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

        // snap to the tile grid while SYM or left control is held
        if(Gdx.input.isKeyPressed(Input.Keys.SYM) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)){
            lastPosition.set(tileX * 32, tileY * 32, 0);
            currentPosition.set(tileX * 32, tileY * 32, 0);
        }else{
            // Unlike the snapped case, the unprojected position keeps its fractional part.
            lastPosition.set(tempVector);
            currentPosition.set(tempVector);
        }

        // Hover tracking runs only in Pick and only while a LightLayer is the current layer; an
        // object that is not a Light is not hovered.
        if(mode == Mode.Pick && Editor.editor.currentLayer instanceof LightLayer){
            GameObject hov = ((LightLayer)Editor.editor.currentLayer).getObjectAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            // A stale stack index falls back to the first object at this point.
            if(hov == null && currentHoverIndex != 0){
                currentHoverIndex = 0;
                hov = ((LightLayer)Editor.editor.currentLayer).getObjectAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            }
            if(hov != null && hov instanceof Light){
                if(hov != currentHover) {
                    // The highlight is a temporary tint, so the light's own tint stays as set.
                    if(currentHover != null)currentHover.tempTint = -1;
                    hov.tempTint = hoverTint;
                    currentHover = (Light) hov;
                }
            }else if(currentHover != null) {
                currentHover.tempTint = -1;
                currentHover = null;
            }
        }

        return super.mouseMoved(screenX, screenY);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {


        if(button == Input.Buttons.LEFT){
            // Space plus a left press starts a camera pan in screen coordinates; touchUp restores
            // the saved mode.
            if(Gdx.input.isKeyPressed(Input.Keys.SPACE)){
                previousMode = mode;
                mode = Mode.Drag;
                touchDown.set(screenX, screenY, 0);
                lastPosition.set(touchDown);

            }else if(Gdx.input.isKeyPressed(Input.Keys.S)){
                // S plus a left press starts a resize, but only on a hovered light in Pick. The
                // press point is unprojected because the stretch math works in world coordinates.
                if(mode == Mode.Pick && currentHover != null){
                    mode = Mode.Stretch;
                    touchDown.set(screenX, screenY, 0);
                    gameCamera.unproject(touchDown);
                    lastPosition.set(touchDown);
                }

            }else{
                if(mode == Mode.Paint) {
                    Editor.editor.documentEdited();
                    if(Editor.editor.currentLayer instanceof LightLayer){

                        // Without a chosen object set index nothing is placed, even though the
                        // document has already been marked edited.
                        if(objectIndex == -1)
                            return false;

                        ObjectLayer objectLayer = (ObjectLayer) Editor.editor.currentLayer;

                        Light obj = new Light(objectIndex,objectStatus);

                        // The new light's boundary takes the size of the first region of its set's
                        // drawable for the current status.
                        TextureRegion reg = Game.assets.getObjectSet(objectIndex).getDrawable(objectStatus).getRegion(0);

                        obj.boundary.width = reg.getRegionWidth();
                        obj.boundary.height = reg.getRegionHeight();

                        // Both the tile position and the exact pixel position are stored, so the
                        // light sits at the cursor and not only at its tile.
                        obj.setTilePosition(tileX, tileY);
                        obj.position.set(currentPosition.x, currentPosition.y);

                        objectLayer.add(obj);

                        // Recording the placement on the undo stack lets it be taken back.
                        ObjectPaintAction action = new ObjectPaintAction(obj);

                        Editor.undoStack.pushAction(action);

                    }

                }else if(mode == Mode.Pick){
                    // Two left clicks on a hovered light less than 0.2 apart in Halfway.stateTime
                    // open the options window. lastClickTime is updated on every click, so only
                    // consecutive clicks are compared.
                    float clickTime = Halfway.stateTime;
                    float dt = clickTime - lastClickTime;

                    if(dt < 0.2f && currentHover != null){
                        objectOptionsWindow.setGameObject(currentHover);
                        Editor.ui.stage.addActor(objectOptionsWindow);
                    }

                    lastClickTime = clickTime;

                    if(Gdx.input.isKeyPressed(Input.Keys.D) && currentHover != null
                            && Editor.editor.currentLayer instanceof LightLayer){
                        Editor.editor.documentEdited();
                        // The highlight is cleared first so the removed light does not keep it.
                        currentHover.tempTint = -1;

                        // The delete is recorded before the light leaves the layer, and the hover
                        // is then dropped so nothing further acts on the removed light.
                        ObjectDeleteAction action = new ObjectDeleteAction(currentHover);
                        Editor.undoStack.pushAction(action);

                        ((ObjectLayer)Editor.editor.currentLayer).remove(currentHover);

                        currentHover = null;
                    }
                }else if(mode == Mode.Duplicate){
                    Editor.editor.documentEdited();
                    if(Editor.editor.currentLayer instanceof ObjectLayer){

                        if(currentDuplicate == null)
                            return false;

                        ObjectLayer objectLayer = (ObjectLayer) Editor.editor.currentLayer;

                        // Each click places a fresh clone, so the template itself is never added
                        // to the layer and can be placed again.
                        Light obj = (Light)currentDuplicate.clone();

                        obj.setTilePosition(tileX, tileY);
                        obj.position.set(currentPosition.x, currentPosition.y);

                        objectLayer.add(obj);

                        ObjectPaintAction action = new ObjectPaintAction(obj);

                        Editor.undoStack.pushAction(action);

                    }

                }
            }
        }else if(button == Input.Buttons.RIGHT){
            // In Pick or Duplicate, a right click on a hovered light makes a copy of it the
            // template and enters Duplicate with the highlight cleared. A right click on empty
            // space goes back to Pick and drops the template.
            if(mode == Mode.Pick || mode == Mode.Duplicate) {
                if (currentHover != null) {
                    currentDuplicate = (Light) currentHover.clone();
                    mode = Mode.Duplicate;
                    if (currentHover != null) {
                        currentHover.tempTint = -1;
                        currentHover = null;
                    }
                }else{
                    mode = Mode.Pick;
                    currentDuplicate = null;
                }
            }else if (mode != Mode.Pick){
                // From any other mode, a right click goes back to Pick.
                mode = Mode.Pick;
            }
        }


        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        if(mode == Mode.Pick && Editor.editor.currentLayer instanceof LightLayer) {
            LightLayer lightLayer = (LightLayer) Editor.editor.currentLayer;
            // The stack size is read fresh on each scroll: with two objects here, index 1 plus 1
            // wraps to 0, and 0 minus 1 wraps to 1.
            maxHoverIndex = lightLayer.getNumberOfObjectsAt(currentPosition.x, currentPosition.y);

            currentHoverIndex += amount;
            if (currentHoverIndex > maxHoverIndex - 1) {
                currentHoverIndex = 0;
            } else if (currentHoverIndex < 0) {
                currentHoverIndex = Math.max(maxHoverIndex - 1, 0);
            }

            GameObject hov = lightLayer.getObjectAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            // Unit instances are skipped when hovering here.
            if (hov != null && !(hov instanceof Unit)) {
                if (hov != currentHover) {
                    if (currentHover != null) currentHover.tempTint = -1;
                    hov.tempTint = hoverTint;
                    currentHover = (Light) hov;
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
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // After any release, a hovered light's owner is flagged needsSorting, since a drag in Pick
        // or Stretch may have changed its position or size.
        if(currentHover != null){
            currentHover.owner.needsSorting = true;
        }

        // A resize returns to Pick, and a pan returns to the mode saved when it began.
        if(mode == Mode.Stretch){
            mode = Mode.Pick;
        }else if(mode == Mode.Drag){
            mode = previousMode;
        }

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {


        // touchDown is reused to hold the current screen position for the pan step.
        touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);


        if(mode == Mode.Paint){
            Editor.editor.documentEdited();
        }else if(mode == Mode.Drag){
            lastPosition.sub(touchDown);
            Game.gameCamera.position.add((int)lastPosition.x, -(int)lastPosition.y, 0);
            lastPosition.set(touchDown);
        }else if(mode == Mode.Pick){
            if(currentHover != null){
                Editor.editor.documentEdited();
                tempVector.set(screenX, screenY, 0);
                gameCamera.unproject(tempVector);

                // With SYM or left control held, the hovered light jumps to the corner of the tile
                // under the cursor instead of following it smoothly, and currentPosition is not
                // advanced.
                if(Gdx.input.isKeyPressed(Input.Keys.SYM) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)){
                    tileX = (int) Math.floor(tempVector.x / 32);
                    tileY = (int) Math.floor(tempVector.y / 32);
                    tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
                    tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

                    currentHover.position.x = tileX * 32;
                    currentHover.position.y = tileY * 32;
                }else{
                    // This is an incremental move: the light shifts by the cursor's change since
                    // currentPosition, which then catches up so the next step adds only new
                    // movement.
                    tempVector.sub(currentPosition);
                    currentHover.position.add(tempVector.x, tempVector.y);

                    currentPosition.add(tempVector);
                }

            }
        }else if(mode == Mode.Stretch){

            // Resizing continues only while S stays held; if S is released mid-drag, the size
            // stays as it is.
            if(Gdx.input.isKeyPressed(Input.Keys.S)){
                Editor.editor.documentEdited();
                touchDown.set(screenX, screenY, 0);
                gameCamera.unproject(touchDown);

                // resize symmetrically around the light's center
                tempVector.set(currentHover.position.x + (currentHover.boundary.width / 2),
                        currentHover.position.y + (currentHover.boundary.height / 2), 0);

                // A light at (100,100) with a 40x20 boundary has its center at (120,110). A cursor
                // at (130,90) gives offsets 10 and 20, so the light moves to (110,90) with size
                // 20x40 and keeps the same center.
                touchDown.sub(tempVector);
                touchDown.x = Math.abs(touchDown.x);
                touchDown.y = Math.abs(touchDown.y);

                currentHover.position.x = tempVector.x - touchDown.x;
                currentHover.position.y = tempVector.y - touchDown.y;
                currentHover.boundary.width = touchDown.x * 2;
                currentHover.boundary.height = touchDown.y * 2;
            }

        }


        // Returning false leaves the event to other input processors.
        return false;
    }
}
