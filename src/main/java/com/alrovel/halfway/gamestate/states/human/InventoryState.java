/*
 * Switches the character HUDs to inventory mode and hides interactions while active. exit restores
 * the default HUD, shows interactions again and hides the AP context. Its only input handler is an
 * InventoryKeyListener, and update does nothing.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.InventoryKeyListener;

public class InventoryState extends GameState {

    private InventoryState() {
        addEventListener(new InventoryKeyListener());
    }

    @Override
    public void enter() {
        Game.ui.hideInteractions();
        Game.ui.characterHuds.setInventory();
    }

    @Override
    public void exit() {
        Game.ui.showInteractions(true);
        // The AP context is hidden on exit, so none is left over on the screen.
        Game.ui.hideAPContext();
        Game.ui.characterHuds.setDefault();
    }

    @Override
    public void update(float deltaTime) {

    }

    private static InventoryState instance;

    public static InventoryState instance() {
        if (instance == null) instance = new InventoryState();
        return instance;
    }
}
