/*
 * Drives the cursor while a human unit is selected for movement. On each tile change, mouseMoved
 * classifies the hovered tile as blocked, occupied or free. For a free tile it runs an A* search,
 * then stores the path, its length and a cursor state in the shared Game.data and updates the tile
 * cursor, AP context and defence icons. touchDown reads only that stored state, not the click
 * position. A left click then issues a MoveCommand if the unit can afford the path, or selects the
 * unit itself. In real-time mode a right click also sends other units after it through
 * UnitHelper.followUnit.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.gamestate.states.human.UnitTurnBased;
import com.alrovel.halfway.gamestate.states.human.WalkTurnBased;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.UnitHelper;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.pathfinder.Cell;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.unitaction.commands.MoveCommand;

public class MoveCursorListener extends MouseEventListener {
    private Vector3 tmp = new Vector3();
    /**
     * Sized for 64 steps in the constructor. The same array is stored in Game.data.currentPath,
     * not copied, so each new search overwrites the path that Game.data points to.
     */
    private AStarPathFinder.Step[] pathCache;
    private TileInfo tileInfo;

    public MoveCursorListener() {
        pathCache = AIHelper.preparePathCache(64);
    }

    @Override
    public void mouseMoved(int screenX, int screenY) {
        // Mouse events can arrive before a world or map exists, so nothing is done until both are
        // present.
        if (Game.world == null || Game.world.getMap() == null)
            return;

        tmp.set(screenX, screenY, 0);
        Game.gameCamera.unproject(tmp);

        // calculate tile coords from mouse position
        int tilex = (int) Math.floor((tmp.x) / 32.0F);
        int tiley = (int) Math.floor((tmp.y) / 32.0F);

        // out of bounds check
        tilex = MathUtils.clamp(tilex, 0, Game.world.getMap().width - 1);
        tiley = MathUtils.clamp(tiley, 0, Game.world.getMap().height - 1);

        // save mouse world position to game data
        Game.data.mouseX = tmp.x;
        Game.data.mouseY = tmp.y;

        // The cursor work below runs only when the inherited needsUpdate accepts this tile, so the
        // search is not redone on every small mouse move.
        if (needsUpdate(tilex, tiley)) {
            Game.data.currentTileX = tilex;
            Game.data.currentTileY = tiley;


            tileInfo = Game.world.getCurrentTileInfo();
            Unit tileUnit = tileInfo.unit;

            // Returning here also skips super.mouseMoved, but the new tile coordinates have
            // already been saved.
            if (Game.data.getCursorState() == GameData.CursorState.Interact) {
                // don't set cursor states in interact mode
                return;
            }

            // The AP context is cleared up front, and only the walkable turn-based branches show
            // it again.
            Game.ui.hideAPContext();

            // A blocked tile with no unit on it clears the path, so a later click cannot issue a
            // move there.
            if (tileInfo.collisionBit != CollisionMap.FREE && tileUnit == null) {
                Game.data.currentPath = null;
                Game.ui.hideTileCursor();
                Game.ui.hideDefenseIcons();
                Game.ui.showAttackableTargets(Game.data.currentHumanUnit);
                Game.data.setCursorState(GameData.CursorState.Unavailable);
            } else if (tileUnit != null) {
                Game.data.currentPath = null;
                // don't show cursor tiles when hovering over units
                Game.ui.hideTileCursor();
                Game.ui.hideDefenseIcons();

                if (tileUnit.faction == Unit.Faction.Human && tileUnit != Game.data.currentHumanUnit) {
                    Game.data.setCursorState(GameData.CursorState.SelectUnit);
                } else if (tileUnit == Game.data.currentHumanUnit){
                    Game.data.setCursorState(GameData.CursorState.Default);
                }

                Game.ui.showAttackableTargets(Game.data.currentHumanUnit);
            } else {
                // Allied units are not treated as obstacles here. A length of 0 or less means no
                // path was found.
                Unit sourceUnit = Game.data.currentHumanUnit;
                // calculate path from player to mouse
                int pathLength = AIHelper.findPath(sourceUnit, Cell.CellMode.IgnoreAllies,
                        sourceUnit.tileX, sourceUnit.tileY,
                        tilex, tiley, pathCache);

                // in RT mode, show walkable path if one exists
                if (Game.data.getGameMode() == GameData.GameMode.RealTime) {
                    // In real-time mode any found path is accepted, with no agility or action
                    // point limit.
                    if (pathLength > 0) {
                        // store path and pathlength to global data
                        Game.data.currentPath = pathCache;
                        Game.data.currentPathLength = pathLength;

                        Game.data.setCursorState(GameData.CursorState.MoveUnit);
                        Game.ui.hideDefenseIcons();
                        Game.ui.showTileCursor();
                    } else {
                        Game.data.currentPath = null;
                        Game.data.currentPathLength = 0;
                        Game.ui.hideTileCursor();
                        Game.ui.hideDefenseIcons();
                    }
                } else {
                    // Movement costs 1 AP for up to agility tiles and 2 AP for up to twice
                    // agility. This first branch handles a unit with exactly one AP left. For
                    // example, with agility 6 and 2 AP, a 9-tile path fails here, passes the next
                    // branch and shows a 2 AP context. A 13-tile path falls through to the reset.
                    if (pathLength > 0 && pathLength <= sourceUnit.agility && sourceUnit.getCurrentActionPoints() == 1) {
                        // store path and pathlength to global data
                        Game.data.currentPath = pathCache;
                        Game.data.currentPathLength = pathLength;

                        Game.ui.hideDefenseIcons();
                        Game.data.setCursorState(GameData.CursorState.MoveUnit);
                        Game.ui.showAPContext(1, true);

                        if (Game.data.getGameMode() == GameData.GameMode.TurnBased) {
                            if(pathLength <= sourceUnit.agility) {
                                Game.ui.addDefenseIcons(tilex, tiley, GameUI.nearWalkableLine);
                            } else {
                                Game.ui.addDefenseIcons(tilex, tiley, GameUI.farWalkableLine);
                            }
                        }

                        // show path on tile cursor
                        Game.ui.showTileCursor();

                        // show possible enemy targets
                        Game.ui.showAttackableTargetsAtPosition(tilex, tiley, Game.data.currentHumanUnit);
                    } else if (pathLength > 0 && pathLength <= sourceUnit.agility * 2 && sourceUnit.getCurrentActionPoints() >= 2) {
                        // store path and pathlength to global data
                        Game.data.currentPath = pathCache;
                        Game.data.currentPathLength = pathLength;

                        // set cursor state to walking
                        Game.data.setCursorState(GameData.CursorState.MoveUnit);

                        Game.ui.hideDefenseIcons();
                        // Paths within agility show the near line and a 1 AP cost, even when the
                        // unit has 2 AP.
                        if (pathLength <= sourceUnit.agility) {
                            Game.ui.addDefenseIcons(tilex, tiley, GameUI.nearWalkableLine);
                            Game.ui.showAPContext(1, true);
                        } else {
                            Game.ui.addDefenseIcons(tilex, tiley, GameUI.farWalkableLine);
                            Game.ui.showAPContext(2, true);
                        }

                        // show path on tile cursor
                        Game.ui.showTileCursor();

                        // show possible enemy targets with new position
                        Game.ui.showAttackableTargetsAtPosition(tilex, tiley, Game.data.currentHumanUnit);
                    } else {
                        // no walkable path, reset
                        Game.data.currentPath = null;
                        // The cursor state is reset to Default only in turn-based mode. The
                        // real-time failure branch leaves the state unchanged.
                        Game.data.currentPathLength = 0;
                        Game.data.setCursorState(GameData.CursorState.Default);
                        Game.ui.hideTileCursor();
                        Game.ui.hideDefenseIcons();
                    }
                }
            }
        }
        // The parent is called only after all the state above has been updated, and only for tiles
        // that needed an update or were not in interact mode.
        super.mouseMoved(screenX, screenY);
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        // This uses the tile saved by the last mouseMoved, not the click coordinates.
        TileInfo tileInfo = Game.world.getCurrentTileInfo();

        if (button == Input.Buttons.LEFT) {
            // A stored path means the last hover found a walkable route, so a click on a tile
            // judged unreachable does nothing.
            if (tileInfo.collisionBit == CollisionMap.FREE && tileInfo.unit == null
                    && Game.data.currentPath != null) {
                // issue general walk task for movement in free space
                Unit sourceUnit = Game.data.currentHumanUnit;

                if (Game.data.getGameMode() == GameData.GameMode.RealTime) {
                    Game.actionProcessor.executeCommand(
                            new MoveCommand(sourceUnit, Game.data.currentTileX, Game.data.currentTileY));
                    Game.stateManager.queueState(WalkTurnBased.instance());
                } else {
                    // The AP and agility limits are checked again at click time, because action
                    // points may have changed since the hover.
                    if (sourceUnit.agility >= Game.data.currentPathLength && sourceUnit.getCurrentActionPoints() >= 1) {
                        Game.actionProcessor.executeCommand(
                                new MoveCommand(sourceUnit, Game.data.currentTileX, Game.data.currentTileY));
                        Game.stateManager.queueState(WalkTurnBased.instance());
                    } else if (sourceUnit.agility * 2 >= Game.data.currentPathLength && sourceUnit.getCurrentActionPoints() >= 2) {
                        Game.actionProcessor.executeCommand(
                                new MoveCommand(sourceUnit, Game.data.currentTileX, Game.data.currentTileY));
                        Game.stateManager.queueState(WalkTurnBased.instance());
                    } else {
                        // display warning text
                        Game.world.addHoverText("LOW AP",sourceUnit.position.x + 3,
                                sourceUnit.position.y + 32, GameUI.contextRed);
                    }
                }
            } else if (tileInfo.unit == Game.data.currentHumanUnit && !tileInfo.unit.hasDied) {
                // go to unit selected state
                Game.stateManager.queueState(UnitTurnBased.instance());
            }
        } else if (button == Input.Buttons.RIGHT) {
            // A right-click move is handled only in real-time mode. In turn-based mode a right
            // click just reaches the parent.
            if (tileInfo.collisionBit == CollisionMap.FREE && tileInfo.unit == null
                    && Game.data.currentPath != null) {
                // issue general walk task for movement in free space
                Unit sourceUnit = Game.data.currentHumanUnit;

                if (Game.data.getGameMode() == GameData.GameMode.RealTime) {
                    Game.actionProcessor.executeCommand(
                            new MoveCommand(sourceUnit, Game.data.currentTileX, Game.data.currentTileY));
                    Game.stateManager.queueState(WalkTurnBased.instance());
                    // Each unit that UnitHelper.followUnit passes to setTarget gets its own
                    // MoveCommand to the tile it is given.
                    UnitHelper.followUnit(Game.data.currentHumanUnit, Game.data.currentPath,
                            Game.data.currentPathLength, new UnitHelper.FollowUnitListener() {
                        @Override
                        public void setTarget(Unit unit, int tx, int ty) {
                            Game.actionProcessor.executeCommand(new MoveCommand(unit, tx, ty));
                        }
                    });
                }
            }
        }
        super.touchDown(screenX, screenY, pointer, button);
    }
}
