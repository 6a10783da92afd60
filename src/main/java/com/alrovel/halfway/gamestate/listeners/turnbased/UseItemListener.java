/*
 * Handles mouse input while a usable item waits for a target. Moving the mouse turns the cursor
 * into a clamped map tile and shows a "Use ... on ..." label when the hovered unit is alive and
 * listed in Game.data.validItemTargets. A left click applies the item either to the current human
 * unit or to another unit exactly one tile away. After a use, a consumable item is removed, the
 * inventory UI is refreshed and the next state is queued: NextHumanUnit at zero action points,
 * otherwise MoveSelectedTurnBased. setItem has to be called before events arrive, because both
 * handlers use the item.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.NextHumanUnit;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

public class UseItemListener extends MouseEventListener {

    /**
     * Scratch vector reused on every mouse move so no new vector is allocated per event.
     */
    private Vector3 tmp = new Vector3();

    private UsableItem item;

    public void setItem(UsableItem item) {
        this.item = item;
    }

    public UsableItem item() {
        return item;
    }

    @Override
    public void mouseMoved(int screenX, int screenY) {
        tmp.set(screenX, screenY, 0);
        // Converts screen pixels into world coordinates in place, using the camera's current
        // position and zoom.
        Game.gameCamera.unproject(tmp);

        // tiles are 32 world units wide and high
        int worldTileX = (int) Math.floor(tmp.x / 32.0f);
        // Floor keeps negative world coordinates below tile 0, e.g. x = 70 gives 70 / 32 = 2.19,
        // so tile 2, while x = -5 gives -0.16, so tile -1.
        int worldTileY = (int) Math.floor(tmp.y / 32.0f);

        // Clamping pins a cursor that is off the map to the edge tile, e.g. on a map 20 wide tile
        // 25 becomes 19 and tile -1 becomes 0.
        int tileX = MathUtils.clamp(worldTileX, 0, Game.world.getMap().width - 1);
        int tileY = MathUtils.clamp(worldTileY, 0, Game.world.getMap().height - 1);

        // The raw world position is stored on every move, even when the tile has not changed.
        Game.data.mouseX = tmp.x;
        Game.data.mouseY = tmp.y;

        // Tile-dependent work, including the label update, happens only when needsUpdate returns
        // true.
        if (needsUpdate(tileX, tileY)) {
            Game.data.currentTileX = tileX;
            Game.data.currentTileY = tileY;

            // Looked up only after Game.data.currentTileX/Y are assigned above.
            TileInfo currentTileInfo = Game.world.getCurrentTileInfo();

            // The identity flag makes contains compare units by reference, not by equals.
            if (currentTileInfo.unit != null && currentTileInfo.unit.alive && Game.data.validItemTargets.contains(currentTileInfo.unit, true)) {
                Unit unit = currentTileInfo.unit;

                Game.ui.showMouseContext("Use " + item.name + " on " + unit.shortName, true);
            } else {
                Game.ui.hideMouseContext();
            }
        }
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        // The click acts on the tile recorded by the last mouse move, not on screenX/screenY.
        if (button == Input.Buttons.LEFT) {
            TileInfo currentTileInfo = Game.world.getCurrentTileInfo();

            if (currentTileInfo.unit != null && currentTileInfo.unit.alive) {
                Unit unit = currentTileInfo.unit;

                // if the clicked on tile is the current unit, attempt to use the item on it
                if (unit == Game.data.currentHumanUnit && item.canUse(Game.data.currentHumanUnit, null)) {
                    // A null target means the item is used on the current unit itself.
                    item.use(Game.data.currentHumanUnit, null);
                    if (item.consumable) {
                        Game.data.currentHumanUnit.removeItem(item);
                    }

                    Game.ui.updateInventory();

                    // Only exactly zero action points hands control to the next unit.
                    if (Game.data.currentHumanUnit.getCurrentActionPoints() == 0) {
                        Game.stateManager.queueState(NextHumanUnit.instance());
                    } else {
                        Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                    }
                } else if (unit != Game.data.currentHumanUnit && item.canUse(Game.data.currentHumanUnit, unit)) {

                    Unit currentHumanUnit = Game.data.currentHumanUnit;
                    // check distance to unit to make sure it's within one tile
                    if (AIHelper.getDistanceInTiles(currentHumanUnit.tileX, currentHumanUnit.tileY, unit.tileX, unit.tileY) != 1) {
                        // The warning is drawn one tile (32 units) above the target. Returning
                        // here also skips super.touchDown.
                        Game.world.addHoverText("TOO FAR", unit.position.x, unit.position.y + 32, GameUI.healthRedColor);
                        return;
                    }

                    item.use(Game.data.currentHumanUnit, unit);

                    if (item.consumable) {
                        Game.data.currentHumanUnit.removeItem(item);
                    }

                    Game.ui.updateInventory();

                    if (Game.data.currentHumanUnit.getCurrentActionPoints() == 0) {
                        Game.stateManager.queueState(NextHumanUnit.instance());
                    } else {
                        Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                    }
                } else {
                    // Reached when canUse rejects the target. Clicking an empty tile or a dead
                    // unit queues nothing and keeps this listener active.
                    Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                }
            }
        } else if (button == Input.Buttons.RIGHT) {
            Game.stateManager.queueState(MoveSelectedTurnBased.instance());
        }

        // Runs on every path except the "TOO FAR" return.
        super.touchDown(screenX, screenY, pointer, button);
    }
}
