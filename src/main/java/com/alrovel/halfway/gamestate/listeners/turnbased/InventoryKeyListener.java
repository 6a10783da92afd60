/*
 * Handles keys while the inventory is open. Both the inventory toggle and the in-game menu action
 * close it. Every bound action is also passed to a SquadSelectKeyMixin, together with the squad's
 * members and the current human unit.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.KeyEventListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.mixins.SquadSelectKeyMixin;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class InventoryKeyListener extends KeyEventListener {
    private SquadSelectKeyMixin squadSelectKeyMixin = new SquadSelectKeyMixin();

    @Override
    public void onKeyDown(int keycode) {
        Array<GameOptions.Controls.Action> actions = Game.controls.getActions(keycode);
        for (GameOptions.Controls.Action action : actions) {
            switch (action) {
                // These cases fall through on purpose, so either action runs the same
                // hideInventory call.
                case ToggleInventory:
                case ToggleIngameMenu:
                    Game.ui.hideInventory();
                    break;
            }
            // This runs for every action, including the ones that just closed the inventory.
            squadSelectKeyMixin.onKeyDown(Game.progress.getSquad().getMembers(),
                    Game.data.currentHumanUnit, action);
        }
        super.onKeyDown(keycode);
    }
}
