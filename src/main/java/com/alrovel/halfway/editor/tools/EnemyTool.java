/*
 * Lets the editor place, pick, move, duplicate and delete computer-controlled units on the current
 * enemy layer. mouseMoved turns the cursor into a clamped tile and records whether that tile is
 * busy. In Pick mode it also highlights the unit under the cursor by swapping its tint. touchDown
 * then acts on that tile and that hovered unit according to the current Mode, so it relies on
 * mouseMoved having run first. A right click switches between Pick and Duplicate, and holding
 * space during a left press pans the camera until touchUp restores the earlier mode.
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
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.EnemyOptionsWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Unit;

public class EnemyTool extends InputAdapter {
    /**
     * None is the starting mode. Drag is entered only for the length of a pan, and previousMode
     * remembers which mode to return to.
     */
    public enum Mode {
        Paint, Drag, Pick, None, Duplicate
    }
    public int tileX, tileY;
    /**
     * -1 means no unit set is chosen, and Paint clicks then place nothing.
     */
    public int unitIndex = -1;
    private OrthographicCamera gameCamera;
    /**
     * Holds world coordinates after mouseMoved, but a pan resets it to screen coordinates, so
     * every pan delta is measured in screen pixels.
     */
    private Vector3 lastPosition = new Vector3();
    private Vector3 touchDown = new Vector3();
    private Vector3 tempVector = new Vector3();
    public Vector3 currentPosition = new Vector3();
    public Mode mode = Mode.None;
    public Mode previousMode = Mode.None;
    public ComputerUnit currentHover;
    public ComputerUnit currentDuplicate;
    public boolean alreadyBusy = false;
    /**
     * The highlight colour for the unit under the cursor in Pick mode. preHoverTint keeps that
     * unit's own tint so it can be put back.
     */
    private float hoverTint = Color.RED.toFloatBits();
    private float preHoverTint;
    private float lastClickTime;
    private EnemyOptionsWindow enemyOptionsWindow;

    public EnemyTool(OrthographicCamera gameCamera) {
        this.gameCamera = gameCamera;
        enemyOptionsWindow = new EnemyOptionsWindow(UIFactory.styles.modalWindowStyle);
        // Every change reported by the options window is written straight into the unit the window
        // was opened for, so there is no separate apply step.
        enemyOptionsWindow.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                enemyOptionsWindow.enemy.setDirection(enemyOptionsWindow.direction.getSelectionIndex());
                enemyOptionsWindow.enemy.computerUnitDefinitionFile = enemyOptionsWindow.enemyDefinition.getText();
                enemyOptionsWindow.enemy.setupArchetype(AIUnitArchetypes.fromString(enemyOptionsWindow.aiArchetype.getSelection()),
                        enemyOptionsWindow.aiBrain.getSelection());
            }
        });
    }

    public void setCurrentUnitIndex(int index) {
        unitIndex = index;
    }

    public void setCurrentUnitIndex(String name) {
        setCurrentUnitIndex(Game.assets.getUnitSetIndex(name));
    }

    @Override public boolean mouseMoved(int screenX, int screenY) {
        tempVector.set(screenX, screenY, 0);
        gameCamera.unproject(tempVector);
        // World coordinates divided by 32 and floored give the tile. For example, x = 100 gives 3,
        // and x = -5 gives -1, which the clamp below lifts to 0.
        tileX = (int) Math.floor(tempVector.x / 32);
        tileY = (int) Math.floor(tempVector.y / 32);
        // Keeps the tile inside the map, so getTileInfo is only asked about real tiles. On a map
        // 20 tiles wide, column 25 becomes 19.
        tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
        tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

        lastPosition.set(tempVector);
        currentPosition.set(tempVector);
        TileInfo info = Game.world.getTileInfo(tileX, tileY);
        // A tile is busy when a unit stands on it or its collision bit is anything but FREE.
        if(info.unit == null && info.collisionBit == CollisionMap.FREE) {
            alreadyBusy = false;
        } else {
            alreadyBusy = true;
        }

        if(mode == Mode.Pick && Editor.editor.currentLayer.layerType == Layer.LayerType.Enemy) {
            GameObject object = ((ObjectLayer) Editor.editor.currentLayer).getObjectAt(currentPosition.x, currentPosition.y, 0);
            if (object != null && object instanceof ComputerUnit) {
                // Tints change only when the hovered unit changes. The old unit is restored before
                // the new tint is saved, so preHoverTint is never overwritten while a unit is
                // still red.
                if(object != currentHover) {
                    if(currentHover != null) {
                        currentHover.tint = preHoverTint;
                    }
                    preHoverTint = object.tint;
                    object.tint = hoverTint;
                    currentHover = (ComputerUnit) object;
                }
            } else if(currentHover != null){
                currentHover.tint = preHoverTint;
                currentHover = null;
            }
        }
        return super.mouseMoved(screenX, screenY);
    }

    @Override
    public boolean touchDown (int screenX, int screenY, int pointer, int button) {
        if(button == Input.Buttons.LEFT) {
            // holding space while dragging pans the camera
            if(Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                // A left press with space held starts a pan in any mode. The press position seeds
                // lastPosition, so the first drag event moves the camera only by the mouse's
                // travel.
                previousMode = mode;
                mode = Mode.Drag;
                touchDown.set(screenX, screenY, 0);
                lastPosition.set(touchDown);
            } else {
                if(mode == Mode.Paint) {
                    Editor.editor.documentEdited();
                    TileInfo info = Game.world.getTileInfo(tileX, tileY);
                    // Placement is refused on a tile that already holds a unit or is blocked in
                    // the collision map.
                    if(info.unit != null || info.collisionBit != CollisionMap.FREE) {
                        alreadyBusy = true;
                        return false;
                    }
                    alreadyBusy = true;
                    if(Editor.editor.currentLayer.layerType == Layer.LayerType.Enemy) {
                        if(unitIndex == -1) return false;
                        ComputerUnit unit = new ComputerUnit(unitIndex);
                        unit.faction = Unit.Faction.Computer;
                        unit.actionPoints = 10;
                        unit.enemyLayer = Editor.editor.currentLayer;
                        // the unit's bounds are taken from the first frame of its first drawable
                        TextureRegion frame = Game.assets.getUnitSet(unitIndex).getDrawables().entries().iterator().next().value[0].getRegion(0.0f);
                        unit.boundary.width = frame.getRegionWidth();
                        unit.boundary.height = frame.getRegionHeight();
                        // A unit joins the world only while its layer is visible, but it is always
                        // stored in the layer. The D deletion below follows the same rule.
                        if(Editor.editor.currentLayer.visible) Game.world.addUnit(unit);
                        ((ObjectLayer) Editor.editor.currentLayer).add(unit);
                        unit.setTilePosition(tileX,tileY);
                    } 
                    
                } else if(mode == Mode.Pick){
                    float clickTime = Halfway.stateTime;
                    // Two presses less than 0.2 apart in Halfway.stateTime count as a double click
                    // and open the options window for the hovered unit.
                    if(clickTime - lastClickTime < .2f) {
                        if(currentHover != null) {
                            enemyOptionsWindow.setEnemy(currentHover);
                            Editor.ui.stage.addActor(enemyOptionsWindow);
                        }
                    }
                    lastClickTime = clickTime;
                    // Holding D while clicking deletes the hovered unit. Its own tint is restored
                    // first, and the hover is cleared so that later moves cannot touch it.
                    if(Gdx.input.isKeyPressed(Input.Keys.D) && currentHover != null && Editor.editor.currentLayer.layerType == Layer.LayerType.Enemy) {
                        Editor.editor.documentEdited();
                        currentHover.tint = preHoverTint;
                        if(Editor.editor.currentLayer.visible) Game.world.removeUnit(currentHover);
                        ((ObjectLayer) Editor.editor.currentLayer).remove(currentHover);
                        currentHover = null;
                    }
                } else if(mode == Mode.Duplicate) {
                    Editor.editor.documentEdited();
                    if(Editor.editor.currentLayer.layerType == Layer.LayerType.Enemy) {
                        if(currentDuplicate == null) return false;
                        // Each click places a fresh clone, so the template never enters the layer
                        // and can be copied again.
                        ComputerUnit unit = (ComputerUnit) currentDuplicate.clone();
                        if(Editor.editor.currentLayer.visible) Game.world.addUnit(unit);
                        ((ObjectLayer) Editor.editor.currentLayer).add(unit);
                        unit.setTilePosition(tileX,tileY);
                        // The template was cloned while it still carried the red hover tint, so
                        // each copy gets the saved tint back.
                        unit.tint = preHoverTint;
                        unit.tempTint = -1;
                    } 
                }
            }
        } else if(button == Input.Buttons.RIGHT) {
            // Right-clicking a hovered unit makes a clone of it the Duplicate template.
            // Right-clicking empty space returns to Pick and drops the template.
            if(mode == Mode.Pick || mode == Mode.Duplicate) {
                if(currentHover != null) {
                    currentDuplicate = (ComputerUnit) currentHover.clone();
                    mode = Mode.Duplicate;
                    currentHover.tint = preHoverTint;
                    currentHover.tempTint = -1;
                    currentHover = null;
                } else {
                    mode = Mode.Pick;
                    currentDuplicate = null;
                }
            } else if(mode != Mode.Pick) {
                mode = Mode.Pick;
            }
        }
        return false;
    }

    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        if(currentHover != null) {
            // A Pick drag may have moved the hovered unit, so its owner is flagged for re-sorting
            // on release.
            currentHover.owner.needsSorting = true;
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
            Editor.editor.documentEdited();
        } else if(mode == Mode.Drag) {
            // lastPosition minus the current mouse position gives the travel since the last event,
            // and y is negated because screen y grows downwards. For example, moving from (100,
            // 100) to (90, 110) gives (10, -10), so the camera moves +10 in x and +10 in y.
            lastPosition.sub(touchDown);
            Game.gameCamera.position.add((int) lastPosition.x, -((int) lastPosition.y), 0);
            lastPosition.set(touchDown);
        } else if (mode == Mode.Pick) {
            if(currentHover != null) {
                tempVector.set(x, y, 0);
                gameCamera.unproject(tempVector);
                tileX = (int) Math.floor(tempVector.x / 32);
                tileY = (int) Math.floor(tempVector.y / 32);
                tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
                tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);
                // The hovered unit follows the cursor tile by tile, but only onto tiles whose
                // collision bit is FREE.
                if(Game.world.getTileInfo(tileX, tileY).collisionBit == CollisionMap.FREE) {
                    currentHover.setTilePosition(tileX, tileY);
                    Editor.editor.documentEdited();
                }
            }
        }
        return false;
    }
}
