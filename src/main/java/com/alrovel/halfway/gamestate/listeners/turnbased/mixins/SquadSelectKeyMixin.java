/*
 * Selects a squad member from a key action. Slot keys Character_1 to Character_8 map to team
 * indexes 0 to 7, and PreviousCharacter and NextCharacter cycle through the team. The choice is
 * rejected if it is out of range, the unit has died or is not alive, or, outside the inventory and
 * team-equipment screens, the unit has no action points. What selection does then depends on the
 * current state, and every accepted selection also plays the aberration effect.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased.mixins;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.InventoryState;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.TeamEquipmentState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.options.GameOptions;
import com.alrovel.halfway.unitaction.state.AttackingAction;

public class SquadSelectKeyMixin {

    public void onKeyDown(Array<Unit> team, Unit currentUnit, GameOptions.Controls.Action action) {
        // Identity search. It gives -1 when currentUnit is not in team, which makes both cycle
        // actions return -1.
        int currentIndex = team.indexOf(currentUnit, true);
        int selectedIndex = -1;

        GameState state = Game.stateManager.getCurrentState();
        boolean inventory = state instanceof InventoryState;
        boolean teamEquipment = state instanceof TeamEquipmentState;
        // Action points are required only in mission states, never in the inventory or
        // team-equipment screens.
        boolean mission = !inventory && !teamEquipment;
        switch (action) {
            case Character_1:
                selectedIndex = 0;
                break;
            case Character_2:
                selectedIndex = 1;
                break;
            case Character_3:
                selectedIndex = 2;
                break;
            case Character_4:
                selectedIndex = 3;
                break;
            case Character_5:
                selectedIndex = 4;
                break;
            case Character_6:
                selectedIndex = 5;
                break;
            case Character_7:
                selectedIndex = 6;
                break;
            case Character_8:
                selectedIndex = 7;
                break;
            case PreviousCharacter:
                // Stepping by size-1 moves one index back without a negative modulo. With 4 units,
                // from index 0 it checks 3, then 2, then 1.
                selectedIndex = findNextValidUnitIndex(team, mission, currentIndex, team.size-1);
                break;
            case NextCharacter:
                selectedIndex = findNextValidUnitIndex(team, mission, currentIndex, 1);
                break;
        }

        // check if the new selected unit is valid
        if (selectedIndex >= team.size) {
            selectedIndex = -1;
        }
        // Slot keys are not filtered above, so a dead unit or one without action points in a
        // mission is rejected here.
        if (selectedIndex != -1 && !isValidUnit(team, mission, selectedIndex)) {
            selectedIndex = -1;
        }

        // select the unit
        if (selectedIndex != -1) {
            Unit unit = team.get(selectedIndex);

            if (inventory) {
                Game.data.currentHumanUnit = unit;
                Game.ui.characterHuds.selectUnit(unit);
                Game.ui.displayBackground.flash();
            } else if (teamEquipment) {
                Game.ui.teamEquipment.selectUnit(unit);
            } else if (state instanceof MoveSelectedTurnBased || state instanceof AttackSelectedTurnBased) {
                Game.data.currentHumanUnit = unit;
                Game.data.currentAttackType = AttackingAction.AttackType.Normal;

                // MoveSelectedTurnBased is queued only when no other state is already pending.
                if (Game.stateManager.getQueuedState() == null) {
                    Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                }
            }

            Game.aberrationEffect.screenGather(0.15f, 0.01f);
        }
    }

    private int findNextValidUnitIndex(Array<Unit> team, boolean checkActionPoints, int from, int increment) {
        if (from == -1) {
            return -1;
        }
        int start = from;
        // The search starts one step past from and stops when it wraps back to from, so the
        // current unit is never returned. For size 3, from 1 and step 1, it checks 2 and then 0. A
        // one-unit team returns -1 at once.
        int index = (from + increment) % team.size;
        while (index != start) {
            if (isValidUnit(team, checkActionPoints, index)) {
                return index;
            }
            index = (index + increment) % team.size;
        }
        return -1;
    }

    private boolean isValidUnit(Array<Unit> team, boolean checkActionPoints, int index) {
        Unit unit = team.get(index);
        // With checkActionPoints false, only the death and alive flags decide.
        return !unit.hasDied && unit.alive && (!checkActionPoints || unit.getCurrentActionPoints() != 0);
    }
}
