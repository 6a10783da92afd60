/*
 * Waits in turn-based play while the squad walks, with the cursor locked in its wait state, then
 * picks the next state. Once no squad member is moving, a current unit with at least one action
 * point goes to HomeBaseState in the home base or MoveSelectedTurnBased elsewhere; otherwise
 * NextHumanUnit is queued. Meanwhile the camera follows the current walk's final step.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.objects.UnitHelper;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.unitaction.state.WalkingAction;

public class WalkTurnBased extends GameState {

    private WalkTurnBased() {
    }

    @Override
    public void enter() {
        Game.data.currentPath = null;
        Game.ui.hideDefenseIcons();
        Game.ui.hideTileCursor();
        Game.data.setCursorState(GameData.CursorState.Wait);
        // Locked here and unlocked in exit(), so the two must stay paired.
        Game.data.setCursorLock(true);
    }

    @Override
    public void exit() {
        Game.data.setCursorLock(false);
        Game.data.setCursorState(GameData.CursorState.Default);
    }

    @Override
    public void update(float deltaTime) {
        if (!UnitHelper.anyUnitInSquadMoving()) {
            if (Game.data.currentHumanUnit.getCurrentActionPoints() >= 1) {
                // Leaves an already queued state alone; the NextHumanUnit branch below queues
                // without this check.
                if (Game.stateManager.getQueuedState() == null) {
                    if (Game.data.isInHomebase) {
                        Game.stateManager.queueState(HomeBaseState.instance());
                    } else {
                        Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                    }
                }
            } else {
                Game.stateManager.queueState(NextHumanUnit.instance());
            }
        }
        // A new pan starts only after the previous one ends, so the camera is not restarted every
        // frame.
        if (Game.panner.isMoving() == false) {
            if (Game.data.currentHumanUnit.getCurrentState() instanceof WalkingAction) {
               WalkingAction walkingAction = (WalkingAction)Game.data.currentHumanUnit.getCurrentState();
               // finalStep coordinates are scaled by 32 before centering, over one second, and
               // only if the camera option allows it.
               Game.panner.centerOn(walkingAction.finalStep.x * 32, walkingAction.finalStep.y * 32, 1.0f,
                                    CameraPanner.Behavior.OnlyIfOptionEnabledForced);
            }
        }


    }

    /**************************************************
     * State data
     **************************************************/
    private static WalkTurnBased instance;

    public static WalkTurnBased instance() {
        if (instance == null) {
            instance = new WalkTurnBased();
        }
        return instance;
    }


}
