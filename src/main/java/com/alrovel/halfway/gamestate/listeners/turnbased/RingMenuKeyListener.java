/*
 * Handles keys while the ring menu is open. The ring menu toggle and the in-game menu action both
 * leave it by queueing MoveSelectedTurnBased. Every bound action is also passed to a
 * CameraScrollKeyMixin and a RingMenuKeyMixin, with the current human unit and
 * Game.ui.currentRingUI. Key up reaches only the camera mixin.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.KeyEventListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.mixins.CameraScrollKeyMixin;
import com.alrovel.halfway.gamestate.listeners.turnbased.mixins.RingMenuKeyMixin;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class RingMenuKeyListener extends KeyEventListener {
    private CameraScrollKeyMixin cameraScrollKeyMixin = new CameraScrollKeyMixin();
    private RingMenuKeyMixin ringMenuKeyMixin = new RingMenuKeyMixin();

    @Override
    public void onKeyDown(int keycode) {
        Array<GameOptions.Controls.Action> actions = Game.controls.getActions(keycode);
        for (GameOptions.Controls.Action action : actions) {
            switch (action) {
                case ToggleRingMenu:
                case ToggleIngameMenu:
                    // If both actions are bound to the same key, or another handler has already
                    // queued a state, this keeps the existing queued state and does not replace
                    // it.
                    if (Game.stateManager.getQueuedState() == null) {
                        Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                    }
                    break;
            }
            cameraScrollKeyMixin.onKeyDown(action);
            // Both mixins get every action, including the one that just queued the state change.
            ringMenuKeyMixin.onKeyDown(Game.data.currentHumanUnit, Game.ui.currentRingUI, action);
        }
        super.onKeyDown(keycode);
    }

    @Override
    public void onKeyUp(int keycode) {
        Array<GameOptions.Controls.Action> actions = Game.controls.getActions(keycode);
        for (GameOptions.Controls.Action action : actions) {
            // Only the camera mixin receives key up, so the ring menu mixin acts on presses alone.
            cameraScrollKeyMixin.onKeyUp(action);
        }

        super.onKeyUp(keycode);
    }
}
