/*
 * Closes the shop when the pressed key maps to either the shop toggle or the in-game menu action,
 * then passes the key on to the parent key listener.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.KeyEventListener;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class ShopKeyListener extends KeyEventListener {
    @Override
    public void onKeyDown(int keycode) {
        for(GameOptions.Controls.Action action : Game.controls.getActions(keycode)){
            switch (action){
                case ToggleShop:
                case ToggleIngameMenu:
                    Game.ui.hideShop();
                    break;
            }
        }
        super.onKeyDown(keycode);
    }
}
