/*
 * Provides a clickable icon that lets the current human unit use a world object's
 * InteractionAttribute. A left click interacts at once when the object's boundary overlaps the 3x3
 * tiles around the unit. Otherwise, in any mode other than TurnBased, it queues a move to the
 * object or to a nearby free tile, a short wait and then the interaction; in TurnBased mode it
 * does nothing. Hover sets the cursor state, swaps in the hover drawable, hides the tile cursor,
 * path, defence icons and basic UI, and shows a context message. Exit restores these under several
 * conditions.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.WalkTurnBased;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.UnitHelper;
import com.alrovel.halfway.objects.attributes.InteractionAttribute;
import com.alrovel.halfway.pathfinder.Cell;
import com.alrovel.halfway.unitaction.commands.InteractCommand;
import com.alrovel.halfway.unitaction.commands.MoveCommand;
import com.alrovel.halfway.unitaction.commands.WaitCommand;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.Log;

public class InteractionsButton extends Group {

    /**
     * Chooses the icon tint in setState: blue when available, red when deactivated.
     */
    public enum InteractionsState {
        Available,
        Deactivated,
    }

    Image icon, offsetLine;

    InteractionsState state;

    Drawable defaultDrawable, hoverDrawable;

    private InteractionAttribute attribute;

    /**
     * Shown beside the cursor when hovering an interaction that can be reached; it is null until
     * setContextMessage is called.
     */
    private String contextMessage;

    public InteractionsButton(InteractionAttribute attribute, Drawable icon, Drawable hoverDrawable) {
        this.icon = new Image(icon);
        this.icon.setOrigin(this.icon.getWidth() / 2, this.icon.getHeight() / 2);
        defaultDrawable = icon;
        this.hoverDrawable = hoverDrawable;

        this.attribute = attribute;

        // The group starts fully transparent, so it draws nothing until its alpha is raised.
        getColor().a = 0;

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the left mouse button triggers an interaction.
                if (event.getButton() != Input.Buttons.LEFT) return;

                // Clicks are ignored while any unit in the squad is moving.
                if (UnitHelper.anyUnitInSquadMoving()) return;

                if (attribute.executable()) {

                    Unit actor = Game.data.currentHumanUnit;
                    InteractionAttribute interaction = attribute;
                    GameObject object = interaction.getOwner();

                    if (actor != null) {

                        // area of 3x3 tiles around the unit
                        Rectangle actorRect = new Rectangle();
                        // Tiles are 32 pixels. For a unit at tileX 5 the rectangle spans x 128 to
                        // 224, covering tiles 4 to 6 around the unit.
                        actorRect.x = (actor.tileX - 1) * 32;
                        actorRect.y = (actor.tileY - 1) * 32;
                        actorRect.width = 96;
                        actorRect.height = 96;

                        if (actorRect.overlaps(object.boundary)) {
                            Game.ui.hideMouseContext();
                            // The owner is cast to GameItem, so this path requires the attribute's
                            // owner to be one.
                            Game.actionProcessor.executeCommand(new InteractCommand(actor, (GameItem) interaction.getOwner()));
                        } else if (Game.data.getGameMode() == GameData.GameMode.TurnBased) {
                            return;
                        } else {
                            // move to the object & interact
                            // check if we can't move there
                            Game.ui.hideMouseContext();

                            IntVector2 closestFreeTile;
                            // The object's own tile is the target when it is free; otherwise
                            // AIHelper searches for a free tile starting from the actor and the
                            // object positions.
                            if (Game.world.getMap().getCollisionMap().getCollision(object.tileX, object.tileY) == CollisionMap.FREE) {
                                closestFreeTile = new IntVector2(object.tileX, object.tileY);
                            } else {
                                closestFreeTile = AIHelper.getClosestFreeTile(actor.tileX, actor.tileY, object.tileX, object.tileY);
                            }

                            // When no free tile is found, the cursor is marked unavailable and the
                            // player sees a message instead of the unit moving.
                            if (closestFreeTile == null) {
                                Game.data.setCursorState(GameData.CursorState.Unavailable);
                                Game.ui.showMouseContext("WAY IS BLOCKED", false);
                            } else {
                                // check path length, if it fits, move there

                                int pathLength = AIHelper.findPathLength(actor, Cell.CellMode.IgnoreAllies, actor.tileX, actor.tileY, closestFreeTile.x, closestFreeTile.y);

                                // validate path vs. action points
                                boolean validPath = pathLength > 0;
                                // A path length of zero or less counts as no path, and nothing is
                                // queued.
                                if (validPath) {
                                    // If the unit cannot afford the path, the method returns
                                    // before any command is queued.
                                    if (!AIHelper.validatePathForUnit(actor, pathLength))
                                        return;

                                    // The three commands run in this order: walk to the tile,
                                    // pause 0.2 s, then interact.
                                    Game.actionProcessor.getActionPlayer().addCommandToQueue(new MoveCommand(actor, closestFreeTile.x, closestFreeTile.y));
                                    Game.actionProcessor.getActionPlayer().addCommandToQueue(new WaitCommand(.20f));
                                    Game.actionProcessor.getActionPlayer().addCommandToQueue(new InteractCommand(actor, (GameItem) interaction.getOwner()));

                                    // The walking state is queued so the action player can run the
                                    // queued commands.
                                    Game.stateManager.queueState(WalkTurnBased.instance());
                                }
                            }
                            // Every branch that is not adjacent returns here, so the button stays
                            // in place while the unit walks or is blocked.
                            return;
                        }
                    }
                    // Reached after an immediate interaction, or when there is no current human
                    // unit; in both cases the button removes itself from its parent.
                    remove();
                }

            }


            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                GameObject object = attribute.getOwner();

                Unit actor = Game.data.currentHumanUnit;

                Log.log("Entering interaction");
                // Objects that cannot be interacted with get no hover feedback at all.
                if (!attribute.executable()) return;

                // Clears the flag that exit reads when deciding whether to restore the basic UI.
                attribute.justExecuted = false;

                if (actor != null) {
                    Rectangle actorRect = new Rectangle();
                    actorRect.x = (actor.tileX - 1) * 32;
                    actorRect.y = (actor.tileY - 1) * 32;
                    actorRect.width = 96;
                    actorRect.height = 96;

                    Game.ui.hideTileCursor();
                    Game.ui.hidePath();
                    Game.ui.hideDefenseIcons();
                    Game.ui.hideBasicUI();

                    // The rectangle is the same 3x3 tile area used in clicked. Within reach, or in
                    // real time mode where clicked walks the unit over, hover offers the
                    // interaction; in turn-based mode it asks the player to move closer.
                    if (actorRect.overlaps(object.boundary)) {
                        Game.data.setCursorState(GameData.CursorState.Interact);
                        InteractionsButton.this.icon.setDrawable(hoverDrawable);
                        Game.ui.showMouseContext(contextMessage, true);
                    } else {
                        if (Game.data.getGameMode() == GameData.GameMode.RealTime) {
                            Game.data.setCursorState(GameData.CursorState.Interact);
                            InteractionsButton.this.icon.setDrawable(hoverDrawable);
                            Game.ui.showMouseContext(contextMessage, true);
                        } else {
                            Game.data.setCursorState(GameData.CursorState.Unavailable);

                            Game.ui.showMouseContext("MOVE CLOSER TO INTERACT", false);
                        }

                    }
                }

            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // The cursor state, drawable and context message are always reset, whatever enter
                // showed.
                Game.ui.hideMouseContext();
                InteractionsButton.this.icon.setDrawable(defaultDrawable);
                Game.data.setCursorState(GameData.CursorState.Default);

                Log.log("Exiting interaction");

                Unit actor = Game.data.currentHumanUnit;

                // The basic UI and tile cursor come back only outside the home base, when the
                // attribute was not just executed, no container UI is open and the current state
                // is MoveSelectedTurnBased.
                if (!Game.data.isInHomebase && !attribute.justExecuted && !Game.ui.containerUIVisible && Game.stateManager.getCurrentState() == MoveSelectedTurnBased.instance()) {
                    Game.ui.showBasicUI(actor);
                    Game.ui.showTileCursor();
                }
            }
        });


        setState(InteractionsState.Available);

        addActor(this.icon);

        // A line length above zero adds a 1-pixel-wide vertical line of that length that hangs
        // below the icon.
        if (attribute.lineLength > 0) {
            offsetLine = new Image(Game.assets.uiLibrary.generalRect);
            offsetLine.setSize(1, attribute.lineLength);
            // In this constructor, icon is the Drawable parameter, which shadows the field; its
            // minimum width centres the line under the icon.
            offsetLine.setPosition(icon.getMinWidth() / 2, -attribute.lineLength);
            offsetLine.setColor(GameUI.interactionsBlue);

            addActor(offsetLine);
        }

    }



    public void setContextMessage(String message) {
        this.contextMessage = message;
    }

    /**
     * Records the state and tints the icon; other methods here do not read the stored state.
     */
    public void setState(InteractionsState state) {
        this.state = state;

        if (state == InteractionsState.Available) {
            icon.setColor(GameUI.interactionsBlue);
        } else if (state == InteractionsState.Deactivated) {
            icon.setColor(GameUI.contextRed);
        }

    }

}
