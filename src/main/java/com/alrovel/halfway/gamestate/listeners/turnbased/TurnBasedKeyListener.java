/*
 * Maps keyboard actions to commands during the player's turn. Each action bound to the pressed key
 * is handled in turn: ending the turn, the ring-menu actions, and the inventory, in-game menu and
 * ring-menu toggles. After that, squad selection and camera scrolling get the action unless the
 * cursor is locked. Key releases only feed the camera scroll mixin.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.listeners.KeyEventListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.mixins.CameraScrollKeyMixin;
import com.alrovel.halfway.gamestate.listeners.turnbased.mixins.RingMenuKeyMixin;
import com.alrovel.halfway.gamestate.listeners.turnbased.mixins.SquadSelectKeyMixin;
import com.alrovel.halfway.gamestate.states.computer.ComputerTurn;
import com.alrovel.halfway.gamestate.states.human.UnitTurnBased;
import com.alrovel.halfway.ui.newUI.RingUI;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class TurnBasedKeyListener extends KeyEventListener {

    private SquadSelectKeyMixin squadSelectKeyMixin;
    private CameraScrollKeyMixin cameraScrollKeyMixin;
    private RingMenuKeyMixin ringMenuKeyMixin;

    public TurnBasedKeyListener(){
        squadSelectKeyMixin = new SquadSelectKeyMixin();
        cameraScrollKeyMixin = new CameraScrollKeyMixin();
        ringMenuKeyMixin = new RingMenuKeyMixin();
    }

    @Override
    public void onKeyDown(int keycode) {
        for(GameOptions.Controls.Action action : Game.controls.getActions(keycode)){
            // Recomputed for each action: the human unit can act only when the cursor is not
            // locked and a selected unit exists that has not died.
            final boolean canUseHumanUnit = !Game.data.cursorLock && Game.data.currentHumanUnit != null && !Game.data.currentHumanUnit.hasDied;

            switch (action){
                case FinishPlayerTurn:
                    if(!Game.data.cursorLock && Game.data.getGameMode() == GameData.GameMode.TurnBased) {
                        Game.stateManager.queueState(ComputerTurn.instance());
                        Game.ui.activityLog.printLn("Player turn finished.", Color.WHITE);
                    }
                    break;
                case Attack:
                case Retaliate:
                case UseSpecial:
                case UseGrenade:
                    // Attack, retaliate, special and grenade keys stop here outside turn-based
                    // mode; in turn-based mode they fall through into the ring-menu handling
                    // shared with med kit and reload, which work in any mode.
                    if(Game.data.getGameMode() != GameData.GameMode.TurnBased) break;
                case UseMedKit:
                case Reload:
                    if(canUseHumanUnit) {
                        RingUI currentRingUI = Game.ui.currentRingUI;
                        // An already open ring UI is reused, otherwise a free one is requested,
                        // and if none is available the key does nothing.
                        if(currentRingUI == null) {
                            currentRingUI = Game.ui.selectFreeRingUI();
                        }
                        if (currentRingUI != null) {
                            ringMenuKeyMixin.onKeyDown(Game.data.currentHumanUnit, currentRingUI, action);
                        }
                    }
                    break;
                case ToggleInventory:
                    if(canUseHumanUnit) {
                        Game.ui.showInventory();
                    }
                    break;
                case ToggleIngameMenu:
                    // The in-game menu toggles whatever the cursor lock or the selected unit.
                    Game.ui.toggleIngameMenu();
                    break;
                case ToggleRingMenu:
                    if(canUseHumanUnit) {
                        // The keep-alive flag is set on the shared UnitTurnBased instance before
                        // that same instance is queued.
                        UnitTurnBased.instance().setUseInputPositionForKeepAliveCheck();
                        Game.stateManager.queueState(UnitTurnBased.instance());
                    }
                    break;
            }

            if(!Game.data.cursorLock){
                squadSelectKeyMixin.onKeyDown(Game.progress.getSquad().getMembers(), Game.data.currentHumanUnit, action);
                cameraScrollKeyMixin.onKeyDown(action);
            }
        }

        super.onKeyDown(keycode);
    }

    @Override
    public void onKeyUp(int keycode) {
        for(GameOptions.Controls.Action action : Game.controls.getActions(keycode)){
            // Releases reach the camera mixin without the cursorLock check that guards key
            // presses.
            cameraScrollKeyMixin.onKeyUp(action);
        }
        super.onKeyUp(keycode);
    }
}
