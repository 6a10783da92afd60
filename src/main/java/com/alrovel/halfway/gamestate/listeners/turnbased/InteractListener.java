/*
 * Tracks the mouse in world space for the current human unit and looks for an interactive game
 * item under the cursor. It does the work only when the unit stands next to a tile marked as an
 * object in the collision map. The item must also lie within the 3x3 tile block around the unit,
 * and in that case the movable-tile display is hidden. Clicks are ignored.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.attributes.DoorAttribute;
import com.alrovel.halfway.utils.IntVector2;

public class InteractListener extends MouseEventListener {
    Vector3 tmp = new Vector3();

    @Override
    public void mouseMoved(int screenX, int screenY) {
        // Returning here also skips storing the mouse world position, so Game.data keeps the last
        // position seen outside the menu.
        if (Game.data.isCursorInsideMenu()) {
            return;
        }

        tmp.set(screenX, screenY, 0);
        Game.gameCamera.unproject(tmp);

        // save mouse world position to game data
        Game.data.mouseX = tmp.x;
        Game.data.mouseY = tmp.y;

        // This cheap neighbour scan runs first, so the item lookup is skipped when the unit has no
        // object on an adjacent tile.
        if (!objectsNearBy(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY)) {
            return;
        }

        GameItem item = Game.world.getMap().getActionLayer().getGameItemWithInteraction(tmp.x, tmp.y);
        if (item != null && isItemNearby(item)) {
            // check the item's door attributes
            for (int i = 0; i < item.getAttributes().size; i++) {
                if (item.getAttributes().get(i) instanceof DoorAttribute) {
                    // check if we can open it
                    if (((DoorAttribute) item.getAttributes().get(i)).executable()) {
                        break;
                    }
                }

            }

            // don't show cursor tiles when hovering over items
            Game.ui.hideMovableTiles();
        }
    }

    /**
     * The range is a 96x96 world rectangle covering the unit's tile and its eight neighbours, at
     * 32 units per tile. For a unit on tile (5,7) it starts at (128,192) and spans tiles 4 to 6 in
     * x and 6 to 8 in y. Any overlap with the item's boundary counts as nearby.
     */
    private boolean isItemNearby(GameItem item) {
        Unit unit = Game.data.currentHumanUnit;

        Rectangle itemRange = new Rectangle();
        itemRange.x = (unit.tileX - 1) * 32;
        itemRange.y = (unit.tileY - 1) * 32;
        itemRange.width = 96.0F;
        itemRange.height = 96.0F;

        if (itemRange.overlaps(item.boundary)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true at the first neighbouring tile whose collision value is CollisionMap.OBJECT.
     * isMapTile is checked first, so tiles off the map edge are never looked up.
     */
    private boolean objectsNearBy(int tilex, int tiley) {
        for (IntVector2 neighbour : AIHelper.getNeighbouringTiles(tilex, tiley)) {
            // check if neighbour is inside the borders of the map
            if (AIHelper.isMapTile(neighbour.x, neighbour.y)
                    && Game.world.getMap().getCollisionMap().getCollision(neighbour.x, neighbour.y) == CollisionMap.OBJECT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks are ignored here, and the parent's touchDown is not called.
     */
    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
    }
}
