/*
 * Executes the attributes of a follow-up game item and then moves on to a preset state. enter
 * first registers nextState with the state manager, then runs every attribute of the item in index
 * order. Afterwards it moves to the next state itself only if the state manager has nothing
 * queued; update does nothing, so the work happens entirely in enter.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.attributes.Attribute;

public class FollowUpTransition extends GameState{

    private GameItem followUpObject;
    private GameState nextState;

    private FollowUpTransition(){}

    public void setFollowUpObject(GameItem item) {
        followUpObject = item;
    }

    public void setNextState(GameState nextState) {
        this.nextState = nextState;
    }

    @Override
    public void enter() {
        Game.stateManager.setNextState(nextState);

        if(followUpObject != null) {
            for (int j = 0; j < followUpObject.getAttributes().size; j++) {
                ((Attribute) followUpObject.getAttributes().get(j)).execute();
            }
        }
        // An attribute may have queued a state of its own; the transition is started here only
        // when the queue is empty.
        if(Game.stateManager.getQueuedState() == null) {
            Game.stateManager.goToNextState();
        }
    }

    @Override
    public void update(float deltaTime) {}

    private static FollowUpTransition instance;
    public static FollowUpTransition instance() {
        if(instance == null) instance = new FollowUpTransition();
        return instance;
    }
}
