/*
 * Lets the player pick a destination tile for the teleport skill. On mouse movement the hovered
 * tile is classified, and the cursor state and tile cursor are set to match. On a left click the
 * same checks run against the stored tile and, if they pass, TeleportState is given that tile and
 * queued. A tile qualifies only if it has no collision, holds no unit, has a non-zero path length
 * from the acting unit with allies ignored, and is in line of sight of the acting unit's tile; a
 * right click queues UnitTurnBased instead.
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
import com.alrovel.halfway.gamestate.states.human.skills.TeleportState;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.pathfinder.Cell;

public class TeleportListener extends MouseEventListener {
    private Vector3 tmp = new Vector3();

    @Override
    public void mouseMoved(int screenX, int screenY) {
        tmp.set(screenX, screenY, 0);
        Game.gameCamera.unproject(tmp);
        int tmpX = (int) Math.floor(tmp.x/ 32.0F);
        int tmpY = (int) Math.floor(tmp.y/32.0F);
        tmpX = MathUtils.clamp(tmpX, 0, Game.world.getMap().width-1);
        tmpY = MathUtils.clamp(tmpY, 0, Game.world.getMap().height-1);
        Game.data.mouseX = tmp.x;
        Game.data.mouseY = tmp.y;

        if(needsUpdate(tmpX, tmpY)){
            Game.data.currentTileX = tmpX;
            Game.data.currentTileY = tmpY;
            tileInfo = Game.world.getCurrentTileInfo();
            Unit u = tileInfo.unit;

            // A blocked empty tile and an occupied tile are rejected the same way: the current
            // path is cleared, and the tile cursor and defense icons are hidden.
            if (tileInfo.collisionBit != CollisionMap.FREE && u == null) {
                Game.data.currentPath = null;
                Game.ui.hideTileCursor();
                Game.ui.hideDefenseIcons();
                Game.data.setCursorState(GameData.CursorState.Unavailable);

            } else if (u != null) {
                Game.data.currentPath = null;
                Game.ui.hideTileCursor();
                Game.ui.hideDefenseIcons();
                Game.data.setCursorState(GameData.CursorState.Unavailable);

            } else {
                Unit human = Game.data.currentHumanUnit;
                // IgnoreAllies lets the path run through friendly units, and a returned length of
                // zero is treated as unreachable.
                int length = AIHelper.findPathLength(human, Cell.CellMode.IgnoreAllies, human.tileX, human.tileY, tmpX, tmpY);

                if(length != 0){
                    boolean visible = AIHelper.canTileSeeTile(human.tileX, human.tileY, tmpX, tmpY);

                    // A reachable tile that is not in sight is refused, so a path alone is not
                    // enough for the teleport.
                    if(visible) {
                        Game.ui.hideDefenseIcons();
                        Game.data.setCursorState(GameData.CursorState.MoveUnit);
                        Game.ui.showTileCursor();

                    }else{
                        Game.data.setCursorState(GameData.CursorState.Unavailable);
                    }

                }else{
                    Game.data.setCursorState(GameData.CursorState.Unavailable);
                }

            }
        }

        super.mouseMoved(screenX, screenY);
    }

    /**
     * Tile info that mouseMoved looked up for the hovered tile; touchDown does its own lookup.
     */
    private TileInfo tileInfo;

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        // Uses Game.data.currentTileX and currentTileY as set by mouseMoved, so the target is the
        // last hovered tile rather than one computed from these screen coordinates.
        TileInfo destTileInfo = Game.world.getCurrentTileInfo();
        Unit destUnit = destTileInfo.unit;

        if(button == Input.Buttons.LEFT){
            if (destTileInfo.collisionBit != CollisionMap.FREE && destUnit == null) {
                Game.data.currentPath = null;
                Game.ui.hideTileCursor();
                Game.ui.hideDefenseIcons();
                Game.data.setCursorState(GameData.CursorState.Unavailable);

            } else if (destUnit != null) {
                Game.data.currentPath = null;
                Game.ui.hideTileCursor();
                Game.ui.hideDefenseIcons();
                Game.data.setCursorState(GameData.CursorState.Unavailable);

            } else {
                Unit human = Game.data.currentHumanUnit;
                int length = AIHelper.findPathLength(human, Cell.CellMode.IgnoreAllies, human.tileX, human.tileY, Game.data.currentTileX, Game.data.currentTileY);

                if(length != 0){
                    boolean visible = AIHelper.canTileSeeTile(human.tileX, human.tileY, Game.data.currentTileX, Game.data.currentTileY);

                    if(visible) {
                        TeleportState teleportState = TeleportState.instance();
                        // The target must be set on the shared TeleportState instance before it is
                        // queued, because the state is queued by instance and takes no arguments.
                        teleportState.setTarget(Game.data.currentTileX, Game.data.currentTileY);
                        Game.stateManager.queueState(TeleportState.instance());

                    }else{
                        Game.data.setCursorState(GameData.CursorState.Unavailable);
                    }

                }else{
                    Game.data.setCursorState(GameData.CursorState.Unavailable);
                }

            }

        }else if(button == Input.Buttons.RIGHT){
            Game.stateManager.queueState(UnitTurnBased.instance());
        }

        super.touchDown(screenX, screenY, pointer, button);
    }
}
