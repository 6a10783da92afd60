/*
 * Turns key presses into control actions on a screen where the team equipment, the shop and the
 * in-game menu can be opened. Each action bound to the key is handled in turn, and every action is
 * also passed to a CameraScrollKeyMixin on both key down and key up, so that mixin sees the
 * matching release of each key.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.KeyEventListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.mixins.CameraScrollKeyMixin;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class HomebaseKeyListener extends KeyEventListener {
    private CameraScrollKeyMixin cameraScrollKeyMixin = new CameraScrollKeyMixin();

    @Override
    public void onKeyDown(int keycode) {
        // One keycode can be bound to several actions, so every one of them is handled, not just
        // the first.
        Array<GameOptions.Controls.Action> actions = Game.controls.getActions(keycode);
        for (GameOptions.Controls.Action action : actions) {
            switch (action) {
                case ToggleInventory:
                    // While Game.data.cursorLock is set, the equipment and shop screens stay
                    // closed, but the in-game menu can still be toggled.
                    if (!Game.data.cursorLock)
                        Game.ui.showTeamEquipment();
                    break;
                case ToggleShop:
                    if (!Game.data.cursorLock)
                        Game.ui.showShop();
                    break;
                case ToggleIngameMenu:
                    Game.ui.toggleIngameMenu();
                    break;
            }
            // The mixin gets every action, including ones the switch already handled.
            cameraScrollKeyMixin.onKeyDown(action);
        }
        super.onKeyDown(keycode);
    }

    @Override
    public void onKeyUp(int keycode) {
        Array<GameOptions.Controls.Action> actions = Game.controls.getActions(keycode);
        for (GameOptions.Controls.Action action : actions) {
            cameraScrollKeyMixin.onKeyUp(action);
        }

        super.onKeyUp(keycode);
    }
}
