/*
 * Hides the interactions UI while active and shows it again on exit, passing true; it registers no
 * listeners and update does nothing.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;

public class IngameMenuState extends GameState {
    private IngameMenuState() {}

    @Override
    public void enter() {
        Game.ui.hideInteractions();
    }

    @Override
    public void exit() {
        Game.ui.showInteractions(true);
    }

    @Override
    public void update(float deltaTime) {}

    private static IngameMenuState instance;
    public static IngameMenuState instance() {
        if(instance==null) instance = new IngameMenuState();
        return instance;
    }
}
