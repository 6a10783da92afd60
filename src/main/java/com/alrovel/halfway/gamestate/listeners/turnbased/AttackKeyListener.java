/*
 * Handles key presses while the player is choosing an attack target. Each action bound to the key
 * either cycles the target, fires, cancels, or goes to squad selection. The static methods on
 * AttackListener do the work, reading and changing the shared Game.data state. Every action also
 * reaches the camera scroll mixin, on key down and on key up.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.KeyEventListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.mixins.CameraScrollKeyMixin;
import com.alrovel.halfway.gamestate.listeners.turnbased.mixins.SquadSelectKeyMixin;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class AttackKeyListener extends KeyEventListener {
    private CameraScrollKeyMixin cameraScrollKeyMixin = new CameraScrollKeyMixin();
    private SquadSelectKeyMixin squadSelectKeyMixin = new SquadSelectKeyMixin();

    @Override
    public void onKeyDown(int keycode) {
        // One keycode can map to several actions, and each is handled in turn.
        for (GameOptions.Controls.Action action : Game.controls.getActions(keycode)) {
            switch (action) {
                case PreviousCharacter:
                    // Stepping forward by size-1 in selectNextTarget's modular loop is the same as
                    // stepping back one. For example, with 4 visible enemies and the target at
                    // index 0, a step of 3 lands on index 3.
                    AttackListener.selectNextTarget(Game.data.currentHumanUnit.visibleEnemies.size-1);
                    break;

                case NextCharacter:
                    AttackListener.selectNextTarget(1);
                    break;

                // UseSpecial falls through to Attack, so both fire at the current target with the
                // current aim modifier.
                case UseSpecial:
                case Attack:
                    AttackListener.attack(Game.data.currentHumanUnit, Game.data.currentTarget);
                    break;

                case ToggleIngameMenu:
                    AttackListener.cancelAttack();
                    break;

                default:
                    squadSelectKeyMixin.onKeyDown(Game.progress.getSquad().getMembers(), Game.data.currentHumanUnit, action);
                    break;
            }
            // This runs after the switch for every action, handled or not, so camera scroll keys
            // keep working in attack mode.
            cameraScrollKeyMixin.onKeyDown(action);
        }
        super.onKeyDown(keycode);
    }

    @Override
    public void onKeyUp(int keycode) {
        for (GameOptions.Controls.Action action : Game.controls.getActions(keycode)) {
            cameraScrollKeyMixin.onKeyUp(action);
        }
        super.onKeyUp(keycode);
    }
}
