/*
 * Builds the level-selection map: a 975x525 box centred on screen holding a pop-in image and a
 * group of level markers. rebuildCurrentStatus and rebuildMap each clear that group and add one
 * marker per unlocked id, scaling stored positions by 1.5 and drawing link images toward the point
 * named by connectsFrom. rebuildCurrentStatus highlights the marker on the current map with a
 * fixed caption and logs unknown ids. rebuildMap makes available levels, and optional ones when
 * allowed, clickable with hover descriptions, and throws on unknown ids. Clicking such a marker
 * configures and queues the mission briefing for that level.
 */
package com.alrovel.halfway.ui.newUI.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.MissionBriefingState;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class LevelMap extends Group {
    public Group levelGroup;

    public LabelessUIBox mapBox;

    /**
     * Info boxes are children of this group, not of levelGroup, so clearing levelGroup leaves them
     * in place and their positions must include mapBox's offset.
     */
    LevelDescriptionBox infoBox;

    public LevelMap() {
        setup();
    }

    private void setup() {

        Image mapBackground = new Image(Game.assets.uiLibrary.mapBackground);
        mapBackground.setSize(Gdx.graphics.getWidth() / 2.0f, Gdx.graphics.getHeight() / 2.0f);

        mapBox = new LabelessUIBox();
        mapBox.setSize(975, 525);
        // Centres the box and truncates to whole pixels; on a 1280x720 screen this gives (152,
        // 97).
        mapBox.setPosition((int)(Gdx.graphics.getWidth() / 2.0f - mapBox.getWidth() / 2), (int)(Gdx.graphics.getHeight() / 2.0f - mapBox.getHeight() / 2));

        Image goliathImage = new Image(Game.assets.uiLibrary.goliath);
        goliathImage.setColor(GameUI.majorDistinctColor);
        goliathImage.setPosition(0, 120);

        // Starts transparent and flattened so the action animates from zero; scaling uses the
        // default bottom-left origin, so the image grows upward.
        goliathImage.clearActions();
        goliathImage.getColor().a = 0;
        goliathImage.setScaleY(0);

        goliathImage.addAction(
                Actions.parallel(
                        Actions.alpha(1, 0.4f),
                        Actions.scaleTo(1,1, 0.4f, Interpolation.elasticOut)
                )
        );

        levelGroup = new Group();
        mapBox.addActor(goliathImage);
        mapBox.addActor(levelGroup);

        this.addActor(mapBox);
    }

    /**
     * Shows progress without interaction: markers get no listeners, and only a marker whose map
     * equals the current map is tinted, pulsed and captioned.
     */
    public void rebuildCurrentStatus() {
        levelGroup.clear();

        Array<String> unlockedIds = Game.progress.getUnlockedIds();

        for (String s : unlockedIds) {
            LevelPoint point = Game.levelPoints.levelPointsById.get(s, null);
            if (point == null) {
                Gdx.app.log("LevelMap", "Level Point with id " + s + " not found.");
                continue;
            }

            Image pointImage = new Image(getDrawableForType(point.type));
            // Scales the stored position by 1.5 and subtracts half the drawable's minimum size so
            // the marker is centred on that point; position (100, 200) with a 20x20 drawable lands
            // at (140, 290).
            pointImage.setPosition((int)(point.position.x * 1.5f - pointImage.getDrawable().getMinWidth() / 2), (int)(point.position.y * 1.5f - pointImage.getDrawable().getMinHeight() / 2));

            if (Game.progress.getCurrentMap().equals(point.map)) {
                pointImage.setColor(Color.GREEN);

                infoBox = new LevelDescriptionBox(point, "CURRENT LOCATION");
                infoBox.setTouchable(Touchable.disabled);
                // Places the caption 19 left of and 25 above the marker, converted into this
                // group's coordinates by adding mapBox's position.
                infoBox.setPosition((int)(pointImage.getX() + mapBox.getX() - 19), pointImage.getY() + 25 + mapBox.getY());
                addActor(infoBox);

                // Homebase captions are shifted a further 3 right and 8 up.
                if (point.type == LevelPoint.LevelType.Homebase) {
                    infoBox.setX(infoBox.getX() + 3);
                    infoBox.setY(infoBox.getY() + 8);
                }

                pointImage.clearActions();
                pointImage.getColor().a = 0;
                pointImage.setScaleY(0);

                // The endless pulse between alpha 0.7 and 1 (one second per cycle) is added from a
                // run action so it starts only after the pop-in finishes instead of fighting its
                // alpha.
                pointImage.addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.alpha(1, 0.2f),
                                        Actions.scaleTo(1,1, 0.2f, Interpolation.elasticOut)
                                ),
                                Actions.run(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                RepeatAction pulse = Actions.forever(
                                                        Actions.sequence(
                                                                Actions.parallel(Actions.alpha(0.7f, 0.5f)),
                                                                Actions.parallel(Actions.alpha(1.0f, 0.5f))
                                                        )
                                                );

                                                pointImage.addAction(pulse);
                                            }
                                        }
                                )
                        )
                );
            } else {
                pointImage.clearActions();
                pointImage.getColor().a = 0;
                pointImage.setScaleY(0);

                pointImage.addAction(
                        Actions.parallel(
                                Actions.alpha(1, 0.2f),
                                Actions.scaleTo(1, 1, 0.2f, Interpolation.elasticOut)
                        )
                );
            }

            // Orders the pair so the first argument is the left or lower point. x is tested first,
            // so points differing in both axes get only a horizontal link at the first point's
            // height, and coinciding points get none.
            if (point.connectsFrom != null) {
                LevelPoint point2 = Game.levelPoints.levelPointsById.get(point.connectsFrom);
                if (point2 != null) {
                    if (point2.position.x < point.position.x) {
                        addHorizontalConnection(point2, point);
                    } else if (point2.position.x > point.position.x) {
                        addHorizontalConnection(point, point2);
                    } else if (point2.position.y < point.position.y) {
                        addVerticalConnection(point2, point);
                    } else if (point2.position.y > point.position.y) {
                        addVerticalConnection(point, point2);
                    }
                }
            }

            // Added after any link images so the marker is drawn on top of them, since children
            // draw in insertion order.
            levelGroup.addActor(pointImage);
        }
    }

    /**
     * Interactive version of the map: unlike rebuildCurrentStatus, an unknown unlocked id stops
     * the rebuild with an exception.
     */
    public void rebuildMap() {
        levelGroup.clear();

        Array<String> unlockedIds = Game.progress.getUnlockedIds();
        Array<String> availableIds = Game.progress.getAvailableIds();

        for (String s : unlockedIds) {
            // Declared final because the anonymous listener and runnable below capture it.
            final LevelPoint point = Game.levelPoints.levelPointsById.get(s, null);
            if (point == null)
                throw new GdxRuntimeException("Level Point with id "+s+" not found.");

            final Image pointImage = new Image(getDrawableForType(point.type));
            pointImage.setPosition((int)(point.position.x * 1.5f - pointImage.getDrawable().getMinWidth() / 2), (int)(point.position.y * 1.5f - pointImage.getDrawable().getMinHeight() / 2));

            // Clickable when available and not Homebase, or when Optional and its map allows
            // optional levels; a Homebase id in the available list stays inert.
            if ((availableIds.contains(point.id, false) && point.type != LevelPoint.LevelType.Homebase) || (point.type == LevelPoint.LevelType.Optional && Game.progress.isOptionalAvailable(point.map))) {

                if (point.type == LevelPoint.LevelType.Optional) {
                    pointImage.setColor(Color.ORANGE);
                } else {
                    pointImage.setColor(Color.GREEN);
                }

                pointImage.addListener(new GoToLevelListener(point));
                pointImage.addListener(new InputListener() {
                    @Override
                    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        // Each hover builds a fresh box with the level's description, positioned
                        // like the current-location caption.
                        infoBox = new LevelDescriptionBox(point, point.description);
                        infoBox.setTouchable(Touchable.disabled);
                        infoBox.setPosition((int)(pointImage.getX() + mapBox.getX() - 19), pointImage.getY() + 25 + mapBox.getY());
                        addActor(infoBox);

                        if (point.type == LevelPoint.LevelType.Homebase) {
                            infoBox.setX(infoBox.getX() + 3);
                            infoBox.setY(infoBox.getY() + 8);
                        }
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        // Removes the box created by the matching enter through the shared infoBox
                        // field.
                        infoBox.remove();
                    }
                });

                pointImage.clearActions();
                pointImage.getColor().a = 0;
                pointImage.setScaleY(0);

                pointImage.addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.alpha(1, 0.2f),
                                        Actions.scaleTo(1,1, 0.2f, Interpolation.elasticOut)
                                ),
                                Actions.run(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                RepeatAction pulse = Actions.forever(
                                                        Actions.sequence(
                                                                Actions.parallel(Actions.alpha(0.7f, 0.5f)),
                                                                Actions.parallel(Actions.alpha(1.0f, 0.5f))
                                                        )
                                                );

                                                pointImage.addAction(pulse);
                                            }
                                        }
                                )
                        )
                );
            } else {
                // Unlocked but unavailable markers keep their default colour and only pop in, with
                // no listeners or pulse.
                pointImage.clearActions();
                pointImage.getColor().a = 0;
                pointImage.setScaleY(0);

                pointImage.addAction(
                        Actions.parallel(
                                Actions.alpha(1, 0.2f),
                                Actions.scaleTo(1, 1, 0.2f, Interpolation.elasticOut)
                        )
                );
            }

            // Uses the same left/lower ordering as rebuildCurrentStatus.
            if (point.connectsFrom != null) {
                LevelPoint point2 = Game.levelPoints.levelPointsById.get(point.connectsFrom);
                if (point2.position.x < point.position.x) {
                    addHorizontalConnection(point2, point);
                } else if (point2.position.x > point.position.x) {
                    addHorizontalConnection(point, point2);
                } else if (point2.position.y < point.position.y) {
                    addVerticalConnection(point2, point);
                } else if (point2.position.y > point.position.y) {
                    addVerticalConnection(point, point2);
                }
            }

            levelGroup.addActor(pointImage);
        }
    }

    /**
     * The link starts 2 pixels beyond the lower marker's top edge and stops 2 before the upper
     * marker's bottom edge. With y 100 and 200 (scaled to 150 and 300) and 20-high drawables, the
     * offsets are 12 each, so the link starts at 162 with height 126.
     */
    private void addVerticalConnection(LevelPoint a, LevelPoint b) {
        Drawable levelDrawableA = getDrawableForType(a.type);
        Drawable levelDrawableB = getDrawableForType(b.type);

        Image bridgeImage = new Image(Game.assets.uiLibrary.mapLinkVertical);

        float offsetA = levelDrawableA.getMinHeight() / 2 + 2;
        float offsetB = levelDrawableB.getMinHeight() / 2 + 2;

        bridgeImage.setPosition(
                a.position.x * 1.5f - (bridgeImage.getDrawable().getMinWidth() / 2),
                a.position.y * 1.5f + offsetA
        );

        // b must lie above a, which the caller guarantees; otherwise the height would be negative.
        float remainingHeight = (b.position.y * 1.5f) - (a.position.y * 1.5f) - offsetA - offsetB;
        bridgeImage.setHeight(remainingHeight);

        bridgeImage.clearActions();
        bridgeImage.getColor().a = 0;
        bridgeImage.setScaleY(0);

        // The 0.2 s delay lets the markers finish popping in before their links appear.
        bridgeImage.addAction(
                Actions.delay(
                        0.2f,
                        Actions.parallel(
                                Actions.alpha(1, 0.2f),
                                Actions.scaleTo(1,1, 0.2f, Interpolation.elasticOut)
                        )
                )
        );

        levelGroup.addActor(bridgeImage);
    }

    /**
     * Horizontal counterpart of addVerticalConnection: offsets use half the drawable widths plus 2
     * and the link is centred on a's y. x values 100 and 200 with 20-wide drawables give a link
     * from 162, 126 wide.
     */
    private void addHorizontalConnection(LevelPoint a, LevelPoint b) {
        Drawable levelDrawableA = getDrawableForType(a.type);
        Drawable levelDrawableB = getDrawableForType(b.type);

        Image bridgeImage = new Image(Game.assets.uiLibrary.mapLinkHorizontal);

        float offsetA = levelDrawableA.getMinWidth() / 2 + 2;
        float offsetB = levelDrawableB.getMinWidth() / 2 + 2;

        bridgeImage.setPosition(
                a.position.x * 1.5f + offsetA,
                a.position.y * 1.5f - (bridgeImage.getDrawable().getMinHeight() / 2)
        );

        float remainingWidth = (b.position.x * 1.5f) - (a.position.x * 1.5f) - offsetA - offsetB;
        bridgeImage.setWidth(remainingWidth);

        bridgeImage.clearActions();
        bridgeImage.getColor().a = 0;
        bridgeImage.setScaleY(0);

        bridgeImage.addAction(
                Actions.delay(
                        0.2f,
                        Actions.parallel(
                                Actions.alpha(1, 0.2f),
                                Actions.scaleTo(1,1, 0.2f, Interpolation.elasticOut)
                        )
                )
        );

        levelGroup.addActor(bridgeImage);
    }

    /**
     * Optional and Normal share one drawable, and the chosen drawable's size drives marker
     * centring and link offsets.
     */
    private Drawable getDrawableForType(LevelPoint.LevelType type) {
        if (type == LevelPoint.LevelType.Homebase)
            return Game.assets.uiLibrary.homebaseLevel;
        else if (type == LevelPoint.LevelType.End)
            return Game.assets.uiLibrary.endLevel;
        else
            return Game.assets.uiLibrary.normalLevel;
    }

    public static class GoToLevelListener extends ClickListener {
        private LevelPoint point;

        public GoToLevelListener(LevelPoint point) {
            this.point = point;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            MissionBriefingState.instance().setNextLevel(point);
            MissionBriefingState.instance().phase = MissionBriefingState.MissionBriefingPhase.Brief;
            Game.stateManager.queueState(MissionBriefingState.instance());
        }
    }
}
