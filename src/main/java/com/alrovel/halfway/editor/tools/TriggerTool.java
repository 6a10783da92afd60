/*
 * Editor input handler for placing, selecting, moving, duplicating and editing triggers on the
 * current map, driven by the mouse and modifier keys. Each pointer event converts screen
 * coordinates through the game camera into world and tile coordinates clamped to the map, then
 * acts according to the shared mode field. Pick mode keeps a hovered trigger and a name label in
 * step, double-click opens the editing window that matches the trigger's class, and right-click
 * switches between Pick and Duplicate. Drag and Reach are temporary modes set on press and undone
 * in touchUp, so presses and releases must arrive in pairs.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.triggers.AreaSwitchTriggerWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.BackgroundMusicWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.DefaultSquadWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.EnvironmentTriggerWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.MissionBriefingTargetWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.MovingTurretTargetTriggerWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.PlayerStartingPointWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.ActivateAttributeActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.ActivateTriggerActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.CameraMoveActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.CameraReturnActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.ChangeLayerVisibilityActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.ChangeObjectStatusActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.CharacterPickupActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.DialogueActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.DisplayTutorialActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.ExecuteAttributeActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.GoToLevelActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.JumpSequenceActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.MoveCharacterActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.MultiplexerActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.PlaySfxActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.ScreenFadeActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.TimerActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.listeners.AttributeListenerWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.listeners.ConditionListenerWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.listeners.MissionBriefingListenerWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.listeners.SequenceBeginListenerWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.listeners.SequenceEndListenerWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.listeners.TriggerListenerWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.AttributeListener;
import com.alrovel.halfway.objects.triggers.ConditionListener;
import com.alrovel.halfway.objects.triggers.MissionBriefingListener;
import com.alrovel.halfway.objects.triggers.SequenceBeginListener;
import com.alrovel.halfway.objects.triggers.SequenceEndListener;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerListener;
import com.alrovel.halfway.objects.triggers.actions.ActionMultiplexer;
import com.alrovel.halfway.objects.triggers.actions.ActivateAttributeAction;
import com.alrovel.halfway.objects.triggers.actions.ActivateTriggerAction;
import com.alrovel.halfway.objects.triggers.actions.CameraMoveAction;
import com.alrovel.halfway.objects.triggers.actions.CameraReturnAction;
import com.alrovel.halfway.objects.triggers.actions.ChangeLayerVisibilityAction;
import com.alrovel.halfway.objects.triggers.actions.ChangeObjectStatusAction;
import com.alrovel.halfway.objects.triggers.actions.CharacterPickupAction;
import com.alrovel.halfway.objects.triggers.actions.DialogueAction;
import com.alrovel.halfway.objects.triggers.actions.DisplayTutorialAction;
import com.alrovel.halfway.objects.triggers.actions.ExecuteAttributeAction;
import com.alrovel.halfway.objects.triggers.actions.GoToLevelAction;
import com.alrovel.halfway.objects.triggers.actions.JumpSequenceAction;
import com.alrovel.halfway.objects.triggers.actions.MoveCharacterAction;
import com.alrovel.halfway.objects.triggers.actions.PlaySfxAction;
import com.alrovel.halfway.objects.triggers.actions.ScreenFadeAction;
import com.alrovel.halfway.objects.triggers.actions.TimerAction;
import com.alrovel.halfway.objects.triggers.audio.BackgroundMusic;
import com.alrovel.halfway.objects.triggers.misc.AreaSwitchTrigger;
import com.alrovel.halfway.objects.triggers.misc.DefaultSquadTrigger;
import com.alrovel.halfway.objects.triggers.misc.EnvironmentTrigger;
import com.alrovel.halfway.objects.triggers.misc.MissionBriefingTarget;
import com.alrovel.halfway.objects.triggers.misc.MovingTurretTargetTrigger;
import com.alrovel.halfway.objects.triggers.misc.PlayerStartingPoint;

/**
 * An InputAdapter, so every pointer callback it does not override keeps the libGDX default of not
 * handling the event.
 */
public class TriggerTool extends InputAdapter {

    /**
     * Paint and Duplicate stamp clones, Pick selects and moves triggers, Drag pans the camera, and
     * Reach measures a distance from a hovered trigger; None ignores left clicks until a
     * right-click switches to Pick.
     */
    public enum Mode {
        Paint,
        Drag,
        Pick,
        None,
        Duplicate, Reach
    }

    /**
     * Tile under the cursor from the latest mouseMoved or Pick drag, always clamped into the map,
     * so Paint and Duplicate place triggers only inside the map.
     */
    public int tileX, tileY;

    /**
     * Camera used to unproject screen points; hover and Drag use the static Game.gameCamera
     * instead.
     */
    private OrthographicCamera gameCamera;

    /**
     * Holds screen coordinates while in Drag mode and world coordinates otherwise, so its meaning
     * depends on the mode; mouseMoved overwrites it with world coordinates.
     */
    private Vector3 lastPosition = new Vector3();
    /**
     * Scratch vector: the press point in screen space for Drag, in world space for Reach, and the
     * current pointer position while dragging.
     */
    private Vector3 touchDown = new Vector3();
    private Vector3 tempVector = new Vector3();

    /**
     * World point used for trigger lookups; it is the tile corner when the snap modifier is held
     * and the raw unprojected point otherwise.
     */
    public Vector3 currentPosition = new Vector3();

    /**
     * Current tool mode, read and changed by every input callback below.
     */
    public Mode mode = Mode.None;
    /**
     * Mode to restore when a Drag ends, saved on the press that starts the Drag.
     */
    public Mode previousMode = Mode.None;

    /**
     * Trigger under the cursor in Pick mode, or null; while it is set, label shows its name.
     */
    public Trigger currentHover;
    /**
     * Clone taken on right-click in Pick mode; each left click in Duplicate mode places a further
     * clone of it.
     */
    public Trigger currentDuplicate;
    /**
     * currentHoverIndex selects one of several triggers stacked at the same point and is cycled by
     * the scroll wheel; maxHoverIndex is the stack size counted on the last scroll.
     */
    private int currentHoverIndex, maxHoverIndex;
    /**
     * Time of the previous left click in Pick mode, taken from Halfway.stateTime, for double-click
     * detection.
     */
    private float lastClickTime;

    /**
     * Template for Paint mode; each left click adds a clone of it, and nothing is added while it
     * is null.
     */
    public Trigger currentTrigger;

    /**
     * One editing window per trigger kind, created once in the constructor and reused: each
     * double-click points it at the trigger with setTrigger and adds it to the stage again.
     */
    public PlayerStartingPointWindow playerStartingPointWindow;
    public BackgroundMusicWindow backgroundMusicWindow;
    public DefaultSquadWindow defaultSquadWindow;
    public AreaSwitchTriggerWindow areaSwitchTriggerWindow;
    public MovingTurretTargetTriggerWindow movingTurretTargetTriggerWindow;
    public EnvironmentTriggerWindow environmentTriggerWindow;
    public MissionBriefingTargetWindow missionBriefingTargetWindow;



    /**
     * Windows for the listener trigger kinds.
     */
    public AttributeListenerWindow attributeListenerWindow;
    public TriggerListenerWindow triggerListenerWindow;
    public ConditionListenerWindow conditionListenerWindow;
    public SequenceBeginListenerWindow sequenceBeginListenerWindow;
    public SequenceEndListenerWindow sequenceEndListenerWindow;
    public MissionBriefingListenerWindow missionBriefingListenerWindow;

    /**
     * Windows for the action trigger kinds.
     */
    public ExecuteAttributeActionWindow executeAttributeActionWindow;
    public DialogueActionWindow dialogueActionWindow;
    public ChangeObjectStatusActionWindow changeObjectStatusActionWindow;
    public ActivateAttributeActionWindow activateAttributeActionWindow;
    public JumpSequenceActionWindow jumpSequenceActionWindow;
    public CharacterPickupActionWindow characterPickupActionWindow;
    public TimerActionWindow timerActionWindow;
    public MoveCharacterActionWindow moveCharacterActionWindow;
    public MultiplexerActionWindow multiplexerActionWindow;
    public CameraMoveActionWindow cameraMoveActionWindow;
    public CameraReturnActionWindow cameraReturnActionWindow;
    public ActivateTriggerActionWindow activateTriggerActionWindow;
    public ScreenFadeActionWindow screenFadeActionWindow;
    public GoToLevelActionWindow goToLevelActionWindow;
    public ChangeLayerVisibilityActionWindow changeLayerVisibilityActionWindow;
    public PlaySfxActionWindow playSfxActionWindow;
    public DisplayTutorialActionWindow displayTutorialActionWindow;

    /**
     * Name label of the hovered trigger; it stays null until the first hover, which is why most
     * removals check it first.
     */
    public Label label;

    /**
     * Builds every editing window up front with the shared modal style, so UIFactory.styles must
     * already be set before the tool is created.
     */
    public TriggerTool(OrthographicCamera gameCamera) {
        this.gameCamera = gameCamera;
        playerStartingPointWindow = new PlayerStartingPointWindow(UIFactory.styles.modalWindowStyle);
        backgroundMusicWindow = new BackgroundMusicWindow(UIFactory.styles.modalWindowStyle);
        defaultSquadWindow = new DefaultSquadWindow(UIFactory.styles.modalWindowStyle);
        areaSwitchTriggerWindow = new AreaSwitchTriggerWindow(UIFactory.styles.modalWindowStyle);
        movingTurretTargetTriggerWindow = new MovingTurretTargetTriggerWindow(UIFactory.styles.modalWindowStyle);
        environmentTriggerWindow = new EnvironmentTriggerWindow(UIFactory.styles.modalWindowStyle);
        missionBriefingTargetWindow = new MissionBriefingTargetWindow(UIFactory.styles.modalWindowStyle);
        attributeListenerWindow = new AttributeListenerWindow(UIFactory.styles.modalWindowStyle);
        triggerListenerWindow = new TriggerListenerWindow(UIFactory.styles.modalWindowStyle);
        conditionListenerWindow = new ConditionListenerWindow(UIFactory.styles.modalWindowStyle);
        sequenceBeginListenerWindow = new SequenceBeginListenerWindow(UIFactory.styles.modalWindowStyle);
        sequenceEndListenerWindow = new SequenceEndListenerWindow(UIFactory.styles.modalWindowStyle);
        missionBriefingListenerWindow = new MissionBriefingListenerWindow(UIFactory.styles.modalWindowStyle);
        executeAttributeActionWindow = new ExecuteAttributeActionWindow(UIFactory.styles.modalWindowStyle);
        dialogueActionWindow = new DialogueActionWindow(UIFactory.styles.modalWindowStyle);
        changeObjectStatusActionWindow = new ChangeObjectStatusActionWindow(UIFactory.styles.modalWindowStyle);
        activateAttributeActionWindow = new ActivateAttributeActionWindow(UIFactory.styles.modalWindowStyle);
        jumpSequenceActionWindow = new JumpSequenceActionWindow(UIFactory.styles.modalWindowStyle);
        characterPickupActionWindow = new CharacterPickupActionWindow(UIFactory.styles.modalWindowStyle);
        timerActionWindow = new TimerActionWindow(UIFactory.styles.modalWindowStyle);
        moveCharacterActionWindow = new MoveCharacterActionWindow(UIFactory.styles.modalWindowStyle);
        multiplexerActionWindow = new MultiplexerActionWindow(UIFactory.styles.modalWindowStyle);
        cameraMoveActionWindow = new CameraMoveActionWindow(UIFactory.styles.modalWindowStyle);
        cameraReturnActionWindow = new CameraReturnActionWindow(UIFactory.styles.modalWindowStyle);
        activateTriggerActionWindow = new ActivateTriggerActionWindow(UIFactory.styles.modalWindowStyle);
        screenFadeActionWindow = new ScreenFadeActionWindow(UIFactory.styles.modalWindowStyle);
        goToLevelActionWindow = new GoToLevelActionWindow(UIFactory.styles.modalWindowStyle);
        changeLayerVisibilityActionWindow = new ChangeLayerVisibilityActionWindow(UIFactory.styles.modalWindowStyle);
        playSfxActionWindow = new PlaySfxActionWindow(UIFactory.styles.modalWindowStyle);
        displayTutorialActionWindow = new DisplayTutorialActionWindow(UIFactory.styles.modalWindowStyle);
    }

    /**
     * Sets the Paint template; it is cloned on every placement and never placed on the map itself.
     */
    public void setCurrentTrigger (Trigger trigger) {
        this.currentTrigger = trigger;
    }

    /**
     * Tracks the cursor in world and tile space and, in Pick mode, updates the hovered trigger and
     * its label.
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        tempVector.set(screenX, screenY, 0);
        gameCamera.unproject(tempVector);

        // Floor division by the 32-pixel tile size, so negative coordinates map to negative tiles:
        // world x 70.5 gives tile 2, and world x -5 gives -1, which the clamp below turns into 0.
        tileX = (int)(Math.floor(tempVector.x / 32));
        tileY = (int)(Math.floor(tempVector.y / 32));

        // Clamping keeps the tile inside 0 to width-1 and 0 to height-1, so a cursor outside the
        // map still names an edge tile.
        tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
        tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

        // With a modifier held, snap to the tile grid
        if (Gdx.input.isKeyPressed(Input.Keys.SYM) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) {
            // Tile 2 snaps to world coordinate 64, the tile's lower-left corner.
            lastPosition.set(tileX * 32, tileY * 32, 0);
            currentPosition.set(tileX * 32, tileY * 32, 0);
        } else {
            lastPosition.set(tempVector);
            currentPosition.set(tempVector);
        }

        // Stacked triggers are looked up by the index chosen with the scroll wheel.
        if (mode == Mode.Pick) {
            Trigger trigger = Game.world.getMap().getTriggerAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            // When the cursor reaches a point with fewer stacked triggers than the current index,
            // the index is reset and the lookup retried at 0, so the first trigger there is still
            // found.
            if (trigger == null && currentHoverIndex != 0) {
                currentHoverIndex = 0;
                trigger = Game.world.getMap().getTriggerAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            }
            if (trigger != null) {
                // The label is rebuilt only when the hovered trigger changes.
                if (trigger != currentHover) {
                    hover(trigger);
                }
            } else {
                if (currentHover != null) {
                    currentHover = null;
                    label.remove();
                }
            }

        }

        // The event is passed on to the InputAdapter default instead of being reported as
        // consumed.
        return super.mouseMoved(screenX, screenY);

    }

    /**
     * Makes the trigger the hovered one and shows its name label. The old label is removed
     * first, so at most one name label stays on the stage.
     */
    private void hover(Trigger trigger) {
        currentHover = trigger;
        tempVector.set(trigger.position.x * 32, trigger.position.y * 32, 0);
        Game.gameCamera.project(tempVector);

        if (label != null) {
            label.remove();
        }
        label = UIFactory.newLabel(trigger.getName());
        label.setPosition(tempVector.x, tempVector.y);
        Editor.ui.stage.addActor(label);
    }

    /**
     * Left click acts by held key: Space starts a camera Drag, S starts a Reach from the hovered
     * trigger, and otherwise the current mode decides. Right click switches modes. Always returns
     * false, so the event is never marked as handled.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (button == Input.Buttons.LEFT) {
            if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                previousMode = mode;
                mode = Mode.Drag;
                // Screen coordinates are kept unprojected here because touchDragged measures the
                // pan in screen pixels.
                touchDown.set(screenX, screenY, 0);
                lastPosition.set(touchDown);
            } else if (Gdx.input.isKeyPressed(Input.Keys.S)) {
                // Reach only starts from Pick mode with a trigger hovered; its start point is
                // stored in world space.
                if (mode == Mode.Pick && currentHover != null) {
                    mode = Mode.Reach;
                    touchDown.set(screenX, screenY, 0);
                    gameCamera.unproject(touchDown);
                    lastPosition.set(touchDown);
                }
            } else {
                // Paint places a clone of the template at the clamped tile under the cursor,
                // leaving the template free for the next click.
                if (mode == Mode.Paint) {
                    Editor.editor.documentEdited();
                    if (currentTrigger == null) return false;
                    Trigger copy = currentTrigger.clone();
                    // Trigger positions are in tiles, not pixels, which matches hover multiplying
                    // by 32 to place the label.
                    copy.position.set(tileX, tileY);
                    Game.world.getMap().addTrigger(copy);
                } else if (mode == Mode.Pick) {

                    // A second click within 0.2 seconds opens the editing window for the hovered trigger
                    float currentTime = Halfway.stateTime;
                    // With Halfway.stateTime in seconds, a click at 10.15 after one at 10.00 gives
                    // 0.15 and opens a window, while a click at 10.25 does not.
                    if (currentTime - lastClickTime < 0.2f) {
                        if (currentHover != null) {
                            // The first matching instanceof in this order decides the window, so a
                            // trigger class that extends another listed class must be checked
                            // before its parent; a class with no branch opens nothing.
                            if (currentHover instanceof PlayerStartingPoint) {
                                playerStartingPointWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(playerStartingPointWindow);
                            } else if (currentHover instanceof BackgroundMusic) {
                                backgroundMusicWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(backgroundMusicWindow);
                            } else if (currentHover instanceof DefaultSquadTrigger) {
                                defaultSquadWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(defaultSquadWindow);
                            } else if (currentHover instanceof AttributeListener) {
                                attributeListenerWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(attributeListenerWindow);
                            } else if (currentHover instanceof ExecuteAttributeAction) {
                                executeAttributeActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(executeAttributeActionWindow);
                            } else if (currentHover instanceof TriggerListener) {
                                triggerListenerWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(triggerListenerWindow);
                            } else if (currentHover instanceof ConditionListener) {
                                conditionListenerWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(conditionListenerWindow);
                            } else if (currentHover instanceof MissionBriefingListener) {
                                missionBriefingListenerWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(missionBriefingListenerWindow);
                            } else if (currentHover instanceof DialogueAction) {
                                dialogueActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(dialogueActionWindow);
                            } else if (currentHover instanceof ChangeObjectStatusAction) {
                                changeObjectStatusActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(changeObjectStatusActionWindow);
                            } else if (currentHover instanceof ActivateAttributeAction) {
                                activateAttributeActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(activateAttributeActionWindow);
                            } else if (currentHover instanceof AreaSwitchTrigger) {
                                areaSwitchTriggerWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(areaSwitchTriggerWindow);
                            } else if (currentHover instanceof JumpSequenceAction) {
                                jumpSequenceActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(jumpSequenceActionWindow);
                            } else if (currentHover instanceof CharacterPickupAction) {
                                characterPickupActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(characterPickupActionWindow);
                            } else if (currentHover instanceof TimerAction) {
                                timerActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(timerActionWindow);
                            } else if (currentHover instanceof MoveCharacterAction) {
                                moveCharacterActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(moveCharacterActionWindow);
                            } else if (currentHover instanceof ActionMultiplexer) {
                                multiplexerActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(multiplexerActionWindow);
                            } else if (currentHover instanceof CameraMoveAction) {
                                cameraMoveActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(cameraMoveActionWindow);
                            } else if (currentHover instanceof CameraReturnAction) {
                                cameraReturnActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(cameraReturnActionWindow);
                            } else if (currentHover instanceof ActivateTriggerAction) {
                                activateTriggerActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(activateTriggerActionWindow);
                            } else if (currentHover instanceof ScreenFadeAction) {
                                screenFadeActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(screenFadeActionWindow);
                            } else if (currentHover instanceof GoToLevelAction) {
                                goToLevelActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(goToLevelActionWindow);
                            } else if (currentHover instanceof MovingTurretTargetTrigger) {
                                movingTurretTargetTriggerWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(movingTurretTargetTriggerWindow);
                            } else if (currentHover instanceof SequenceBeginListener) {
                                sequenceBeginListenerWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(sequenceBeginListenerWindow);
                            } else if (currentHover instanceof SequenceEndListener) {
                                sequenceEndListenerWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(sequenceEndListenerWindow);
                            }else if (currentHover instanceof  EnvironmentTrigger) {
                                environmentTriggerWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(environmentTriggerWindow);
                            } else if (currentHover instanceof ChangeLayerVisibilityAction) {
                                changeLayerVisibilityActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(changeLayerVisibilityActionWindow);
                            } else if (currentHover instanceof MissionBriefingTarget) {
                                missionBriefingTargetWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(missionBriefingTargetWindow);
                            } else if (currentHover instanceof PlaySfxAction) {
                                playSfxActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(playSfxActionWindow);
                            } else if (currentHover instanceof DisplayTutorialAction) {
                                displayTutorialActionWindow.setTrigger(currentHover);
                                Editor.ui.stage.addActor(displayTutorialActionWindow);
                            }
                        }
                    }
                    // Every Pick click records its time, so a third quick click also counts as a
                    // double-click against the second.
                    lastClickTime = currentTime;

                    // Holding D while clicking deletes the hovered trigger and drops the hover and
                    // its label, so later clicks cannot reach the removed trigger.
                    if (Gdx.input.isKeyPressed(Input.Keys.D) && currentHover != null) {
                        Game.world.getMap().removeTrigger(currentHover);
                        Editor.editor.documentEdited();
                        currentHover = null;
                        if (label != null)
                            label.remove();
                    }
                } else if (mode == Mode.Duplicate) {
                    // Duplicate places a new clone of the stored copy on every click, so the
                    // stored copy can be stamped any number of times.
                    Editor.editor.documentEdited();
                    if (currentDuplicate == null) return false;
                    Trigger copy = currentDuplicate.clone();
                    copy.position.set(tileX, tileY);
                    Game.world.getMap().addTrigger(copy);
                }
            }
        } else if (button == Input.Buttons.RIGHT) {
            // In Pick or Duplicate mode, right-clicking over a trigger clones it and enters
            // Duplicate; right-clicking over nothing returns to Pick and drops the copy. Hover
            // only updates in Pick mode, and it is cleared on entering Duplicate, so a second
            // right-click normally ends Duplicate.
            if (mode == Mode.Pick || mode == Mode.Duplicate) {
                if (currentHover != null) {
                    currentDuplicate = currentHover.clone();
                    mode = Mode.Duplicate;
                    if (currentHover != null) {
                        currentHover = null;
                        if (label != null)
                            label.remove();
                    }
                } else {
                    mode = Mode.Pick;
                    currentDuplicate = null;
                }
            } else {
                // Any other mode, including None and Paint, switches straight to Pick.
                if (mode != Mode.Pick) {
                    mode = Mode.Pick;
                }
            }
        }
        return false;
    }

    /**
     * Cycles through the triggers stacked at the cursor in Pick mode and hovers the selected one.
     */
    @Override
    public boolean scrolled(int amount) {
        if (mode == Mode.Pick) {
            // The stack is recounted on every scroll, so the wrap bounds follow triggers that were
            // added or removed since the last one.
            maxHoverIndex = Game.world.getMap().getNumberOfTriggersAt(currentPosition.x, currentPosition.y);
            currentHoverIndex += amount;
            // Wraps in both directions: with 3 triggers, index 2 plus 1 goes back to 0, and index
            // 0 minus 1 gives max(2, 0) = 2. With none, the index stays at 0.
            if (currentHoverIndex > maxHoverIndex - 1) {
                currentHoverIndex = 0;
            } else if (currentHoverIndex < 0) {
                currentHoverIndex = Math.max(maxHoverIndex - 1, 0);
            }
            Trigger trigger = Game.world.getMap().getTriggerAt(currentPosition.x, currentPosition.y, currentHoverIndex);
            if (trigger != null) {
                if (trigger != currentHover) {
                    hover(trigger);
                }
            } else {
                if (currentHover != null) {
                    currentHover = null;
                    // The index is reset with the hover so the next lookup starts from the first
                    // trigger at the point.
                    currentHoverIndex = 0;
                    if (label != null)
                        label.remove();
                }
            }
        }
        return super.scrolled(amount);
    }

    /**
     * Ends the temporary modes: Reach, entered only from Pick, returns to Pick, and Drag restores
     * the mode saved when it began.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (mode == Mode.Reach) {
            mode = Mode.Pick;
        } else if (mode == Mode.Drag) {
            mode = previousMode;
        }
        return false;
    }

    /**
     * Handles dragging with a button held: Drag pans the camera, Pick moves the hovered trigger,
     * Reach measures, and Paint only marks the document edited.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // The current pointer position in screen space, read from Gdx.input, is what the Drag
        // branch compares with the previous one.
        touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);
        if (mode == Mode.Paint) {
            Editor.editor.documentEdited();
        } else if (mode == Mode.Drag) {
            // Previous minus current pointer position: moving from (100,100) to (90,110) gives
            // (10,-10).
            lastPosition.sub(touchDown);
            // The y offset is negated because screen y grows downward: (10,-10) moves the camera
            // by +10 in x and +10 in y, so the map follows the cursor. The offsets are truncated
            // to whole pixels.
            Game.gameCamera.position.add((int)lastPosition.x, -(int)lastPosition.y, 0);
            // The current point becomes the base for the next drag event, so each event moves the
            // camera only by its own offset.
            lastPosition.set(touchDown);
        } else if (mode == Mode.Pick) {
            // Dragging in Pick mode moves the hovered trigger to the clamped tile under the cursor
            // on each event and marks the document edited.
            if (currentHover != null) {
                tempVector.set(screenX, screenY, 0);
                gameCamera.unproject(tempVector);

                tileX = (int)(Math.floor(tempVector.x / 32));
                tileY = (int)(Math.floor(tempVector.y / 32));

                tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
                tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

                // Positions stay in tile units, so the trigger snaps tile by tile rather than
                // following the cursor smoothly.
                currentHover.position.x = tileX;
                currentHover.position.y = tileY;
                Editor.editor.documentEdited();
            }
        } else if (mode == Mode.Reach) {
            // Reach only measures while S is still held; once S is released, drag events in Reach
            // mode change nothing until touchUp restores Pick.
            if (Gdx.input.isKeyPressed(Input.Keys.S)) {
                touchDown.set(screenX, screenY, 0);
                gameCamera.unproject(touchDown);
                // Leaves the absolute world-space offset of the pointer from the press point in
                // touchDown, for example (40,25) after dragging 40 units left and 25 up.
                touchDown.sub(lastPosition);
                touchDown.x = Math.abs(touchDown.x);
                touchDown.y = Math.abs(touchDown.y);
            }
        }
        return false;
    }
}
