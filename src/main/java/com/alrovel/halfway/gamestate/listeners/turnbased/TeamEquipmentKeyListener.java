/*
 * Handles keys while the team equipment screen is open. The inventory toggle or in-game menu
 * action hides that screen, and every mapped action, the hiding ones included, is also handed to
 * the squad-select mixin together with the team members and the unit selected in that screen.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.KeyEventListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.mixins.SquadSelectKeyMixin;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class TeamEquipmentKeyListener extends KeyEventListener {

    private SquadSelectKeyMixin squadSelectKeyMixin;

    public TeamEquipmentKeyListener(){
        squadSelectKeyMixin = new SquadSelectKeyMixin();
    }

    @Override
    public void onKeyDown(int keycode) {
        for(GameOptions.Controls.Action action : Game.controls.getActions(keycode)){

            switch (action){

                case ToggleInventory:
                case ToggleIngameMenu:
                    Game.ui.hideTeamEquipment();
                    break;

            }

            squadSelectKeyMixin.onKeyDown(Game.progress.getTeam().getMembers(), Game.ui.teamEquipment.getSelectedUnit(), action);
        }
        super.onKeyDown(keycode);
    }
}
