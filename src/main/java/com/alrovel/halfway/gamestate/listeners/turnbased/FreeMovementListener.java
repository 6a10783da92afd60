/*
 * Handles walking outside combat. For each new hovered tile that is free and has no unit, it finds
 * an A* path from the current human unit that ignores allies. It stores the path in Game.data and
 * shows the tile cursor. Blocked or occupied tiles clear the path and hide the cursor. A left or
 * right click then walks the unit along the stored path and queues the free walk state, but only
 * once action playback has finished.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.gamestate.states.human.FreeWalkState;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.pathfinder.Cell;

public class FreeMovementListener extends MouseEventListener {
    private Vector3 tmp = new Vector3();
    /**
     * A 64-step buffer that findPath fills. Game.data.currentPath is set to this same array, so a
     * later mouse move rewrites its contents.
     */
    private AStarPathFinder.Step[] pathCache = AIHelper.preparePathCache(64);
    private TileInfo tileInfo;

    @Override
    public void mouseMoved(int screenX, int screenY) {
        // check if we are over a tile
        tmp.set(screenX, screenY, 0);
        Game.gameCamera.unproject(tmp);
        // Tiles are 32 world units wide. The tile is floored and then clamped into the map, just
        // as in the attack listener.
        int tileX = (int) Math.floor(tmp.x / 32f);
        int tileY = (int) Math.floor(tmp.y / 32f);
        tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
        tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

        Game.data.mouseX = tmp.x;
        Game.data.mouseY = tmp.y;

        if (needsUpdate(tileX, tileY)) {
            // new tile
            Game.data.currentTileX = tileX;
            Game.data.currentTileY = tileY;

            tileInfo = Game.world.getCurrentTileInfo();
            Unit unit = tileInfo.unit;

            // Blocked or occupied tiles drop the path and hide the cursor, so a click there does
            // not start a walk.
            if (tileInfo.collisionBit != CollisionMap.FREE || unit != null) {
                if (unit != null) {
                    Game.data.currentPath = null;
                    Game.ui.hideTileCursor();
                } else {
                    Game.data.currentPath = null;
                    Game.ui.hideTileCursor();
                }
            } else {

                Unit currentHumanUnit = Game.data.currentHumanUnit;
                int pathSize = AIHelper.findPath(currentHumanUnit, Cell.CellMode.IgnoreAllies, currentHumanUnit.tileX, currentHumanUnit.tileY,
                        tileX, tileY, pathCache);

                // A size of 0 or less means no path was found. currentPath is then null while the
                // cursor is still shown.
                if (pathSize > 0) {
                    Game.data.currentPath = pathCache;
                    Game.data.currentPathLength = pathSize;
                } else {
                    Game.data.currentPath = null;
                    Game.data.currentPathLength = 0;
                }

                Game.ui.showTileCursor();
            }
        }
        super.mouseMoved(screenX, screenY);
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        // Clicks are ignored while the action processor is still playing.
        if (((button == Input.Buttons.LEFT) || (button == Input.Buttons.RIGHT))
                && Game.actionProcessor.isFinishedPlaying()) {
            TileInfo tileInfo = Game.world.getCurrentTileInfo();

            // The tile is checked again at click time, and a path from the last hover is required.
            if (tileInfo.collisionBit == CollisionMap.FREE && tileInfo.unit == null && Game.data.currentPath != null) {
                Game.data.currentHumanUnit.walkPath(Game.data.currentPath, Game.data.currentPathLength);
                Game.stateManager.queueState(FreeWalkState.instance());
            }
        }
        super.touchDown(screenX, screenY, pointer, button);
    }
}
