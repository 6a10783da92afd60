/*
 * Keeps the camera following the current human unit while it walks and returns to HomeBaseState
 * once walking stops. Each update checks whether the unit's current state is a WalkingAction. If
 * it is not, HomeBaseState is queued. If it is and the panner is idle, the camera is centred on
 * the walk's final step. enter clears the current path.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.unitaction.state.WalkingAction;

public class FreeWalkState extends GameState{

    @Override
    public void enter() {
        Game.data.currentPath = null;
    }

    @Override
    public void exit() {
    }

    @Override
    public void update(float deltaTime) {
        if(!(Game.data.currentHumanUnit.getCurrentState() instanceof WalkingAction)) {
            Game.stateManager.queueState(HomeBaseState.instance());
        }

        if(!Game.panner.isMoving() && Game.data.currentHumanUnit.getCurrentState() instanceof WalkingAction) {
            WalkingAction walk = (WalkingAction) Game.data.currentHumanUnit.getCurrentState();
            // Step coordinates are scaled by 32, so a final step at (3, 4) centres on (96, 128).
            Game.panner.centerOn(walk.finalStep.x*32, walk.finalStep.y*32, 1, CameraPanner.Behavior.OnlyIfOptionEnabledForced);
        }
    }

    private static FreeWalkState instance;
    public static FreeWalkState instance() {
        if(instance == null) instance = new FreeWalkState();
        return instance;
    }
}
