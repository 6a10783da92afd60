/*
 * Maps ring-menu keyboard actions for one unit onto RingUI and unit calls. Every action except
 * Reload runs only when the matching ring element's state is 0; the elements checked are 0, 1, 3,
 * 4 and 5. After the switch, the unit's action points are compared with their value before it. If
 * they changed while MoveSelectedTurnBased is current and nothing is queued, that state is queued
 * again.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased.mixins;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.NextHumanUnit;
import com.alrovel.halfway.gamestate.states.human.RetaliateState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.RingUI;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class RingMenuKeyMixin {

    public void onKeyDown(Unit unit, RingUI ringUI, GameOptions.Controls.Action action) {
        // set the ring UI unit before anything else
        ringUI.setUnit(unit);

        // Captured before the switch so the check at the end can detect points spent by any
        // action.
        int currentActionPoints = unit.getCurrentActionPoints();

        switch (action) {
            case UseMedKit:
                if (ringUI.ringElements[0].state == 0) {
                    ringUI.useLeftItem(false);
                }
                break;
            case Attack:
                if (ringUI.ringElements[1].state == 0) {
                    Game.stateManager.queueState(AttackSelectedTurnBased.instance());
                }
                break;
            case Reload:
                // Reload checks no ring element. It queues NextHumanUnit when the reload leaves
                // zero action points.
                unit.reloadWeapon();
                if (unit.getCurrentActionPoints() == 0) {
                    Game.stateManager.queueState(NextHumanUnit.instance());
                }
                break;
            case Retaliate:
                if (ringUI.ringElements[3].state == 0) {
                    unit.retaliate();
                    Game.stateManager.queueState(RetaliateState.instance());
                }
                break;
            case UseSpecial:
                if (ringUI.ringElements[4].state == 0) {
                    unit.specialSkill.use();
                }
                break;
            case UseGrenade:
                if (ringUI.ringElements[5].state == 0) {
                    // right item
                    ringUI.useRightItem();
                }
                break;
        }

        // we queue a move action if action points change
        if (unit.getCurrentActionPoints() != currentActionPoints
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased
                && Game.stateManager.getQueuedState() == null) {
            Game.stateManager.queueState(MoveSelectedTurnBased.instance());
        }
    }
}
