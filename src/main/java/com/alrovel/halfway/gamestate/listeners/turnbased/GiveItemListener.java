package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

/**
 * Mouse listener for choosing which unit receives `item`. setItem must be called before the first
 * mouse event, because hovering a valid target reads item.name.
 */
public class GiveItemListener extends MouseEventListener {
    private Vector3 tmp = new Vector3();
    private Item item;

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public void mouseMoved(int screenX, int screenY) {
        tmp.set(screenX, screenY, 0);
        Game.gameCamera.unproject(tmp);

        // calculate tile coords from mouse position
        int tilex = (int) Math.floor((tmp.x) / 32.0F);
        // Tiles are 32 world units wide. Floor keeps negative coordinates on the negative side: x
        // = -5 gives -1, where an int cast would give 0. The clamp below then pulls it back onto
        // the map.
        int tiley = (int) Math.floor((tmp.y) / 32.0F);

        // out of bounds check
        tilex = MathUtils.clamp(tilex, 0, Game.world.getMap().width - 1);
        tiley = MathUtils.clamp(tiley, 0, Game.world.getMap().height - 1);

        // save mouse world position to game data
        Game.data.mouseX = tmp.x;
        Game.data.mouseY = tmp.y;

        // Only look up the tile and refresh the context text when the hovered tile changes. The
        // raw mouse position above is stored on every move.
        if (needsUpdate(tilex, tiley)) {
            Game.data.currentTileX = tilex;
            Game.data.currentTileY = tiley;

            TileInfo tileInfo = Game.world.getCurrentTileInfo();

            // The hint appears only for living units found by identity in validItemTargets.
            if (tileInfo.unit != null && tileInfo.unit.alive && Game.data.validItemTargets.contains(tileInfo.unit, true)) {
                Unit target = tileInfo.unit;
                Game.ui.showMouseContext("Give " + item.name + " to " + target.shortName, true);
            } else {
                Game.ui.hideMouseContext();
            }
        }
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        if (button == Input.Buttons.LEFT) {
            TileInfo tileInfo = Game.world.getCurrentTileInfo();

            // A click checks that the unit is alive and is the giver or found in validItemTargets.
            // Empty tiles and dead units keep this listener active.
            if (tileInfo.unit != null && tileInfo.unit.alive
                    && (tileInfo.unit == Game.data.currentHumanUnit || Game.data.validItemTargets.contains(tileInfo.unit, true))) {
                // Returning here also skips super.touchDown.
                if (tileInfo.unit == Game.data.currentHumanUnit) {
                    // give item to self
                    return;
                }

                Unit srcUnit = Game.data.currentHumanUnit;
                Unit dstUnit = tileInfo.unit;

                // check number of items in backpack of dst unit
                if (dstUnit.backpack.getItemCount() < dstUnit.backpack.getCapacity()) {
                    srcUnit.backpack.removeItem(item);
                    dstUnit.backpack.addItem(item);

                    // remove action points for character
                    srcUnit.useActionPoints(1);
                    Game.ui.updateCharacterHud();
                    Game.ui.updateInventory();
                    Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                } else {
                    // show floating text for destination character
                    Game.world.addHoverText("BACKPACK FULL", dstUnit.position.x, dstUnit.position.y + 32, GameUI.healthRedColor);
                    Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                }
            }
        } else if (button == Input.Buttons.RIGHT) {
            // return to unit selected state, if right clicked
            Game.stateManager.queueState(MoveSelectedTurnBased.instance());
        }
        super.touchDown(screenX, screenY, pointer, button);
    }
}
