/*
 * Lets the current human unit hand an item to another squad member. The item is held by the
 * GiveItemListener, which the constructor creates once together with a camera mouse listener.
 * enter collects every other squad member into Game.data.validItemTargets and highlights them.
 * exit clears the listener's item, hides the highlights and mouse context, and stops camera
 * scrolling.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.GiveItemListener;
import com.alrovel.halfway.objects.Unit;

public class GiveItemState extends GameState {

    private GiveItemListener listener;

    private GiveItemState(){
        addEventListener(new CameraMouseListener());
        listener = new GiveItemListener();
        addEventListener(listener);
    }

    /**
     * Passes straight through to the listener; exit resets it to null, so the item has to be set
     * again before each entry.
     */
    public void setItem(Item item) {
        listener.setItem(item);
    }

    @Override
    public void enter() {
        Game.data.validItemTargets = getValidTargets(Game.data.currentHumanUnit);
        Game.ui.highlightUseItemTargets(Game.data.validItemTargets);
    }

    private Array<Unit> getValidTargets(Unit currentUnit){
        Array<Unit> validTargets = new Array<>();
        for(Unit other : Game.progress.getSquad().getMembers()){
            // Compared by identity, so a squad of three gives two targets, and a unit outside the
            // squad leaves all members as targets.
            if(other == currentUnit) continue;
            validTargets.add(other);
        }
        return validTargets;
    }

    @Override
    public void exit() {
        listener.setItem(null);
        Game.ui.hideAllUseItemTargtes();
        Game.ui.hideMouseContext();
        Game.panner.cancelScrolling();
    }

    private static GiveItemState instance;
    public static GiveItemState instance() {
        if(instance == null) instance = new GiveItemState();
        return instance;
    }
}
