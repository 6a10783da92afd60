/*
 * Rests between human units' turns. enter clears the current human unit and sets the turn button
 * to PlayerTurn in turn-based mode or RealTime otherwise. It then turns off forced scrolling,
 * requests a visibility update, shows all target indicators and resets the cursor. Finally it
 * queues NextHumanUnit, so the state lasts only until that queued state is taken. Its listeners
 * handle cursor, camera, unit selection and keys.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.IdleCursorListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.TBUnitSelectListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.TurnBasedKeyListener;
import com.alrovel.halfway.ui.newUI.border.TurnButton;

public class IdleTurnBased extends GameState {

    private IdleTurnBased() {
        addEventListener(new IdleCursorListener());
        addEventListener(new CameraMouseListener());
        addEventListener(new TBUnitSelectListener());
        addEventListener(new TurnBasedKeyListener());
    }

    @Override
    public void enter() {
        // Cleared before NextHumanUnit is queued, so no unit stays selected between turns.
        Game.data.currentHumanUnit = null;

        if(Game.data.getGameMode() == GameData.GameMode.TurnBased) {
            Game.ui.defaultBorder.setTurnPhase(TurnButton.TurnButtonMode.PlayerTurn);
        }else{
            Game.ui.defaultBorder.setTurnPhase(TurnButton.TurnButtonMode.RealTime);
        }

        Game.panner.forcedScroll = false;

        Game.world.setHumanNeedsVisiblityUpdate();

        Game.ui.showAllTargetIndicators();
        Game.data.setCursorState(GameData.CursorState.Default);

        Game.stateManager.queueState(NextHumanUnit.instance());

    }

    private static IdleTurnBased instance;
    public static IdleTurnBased instance() {
        if(instance == null) instance = new IdleTurnBased();
        return instance;
    }
}
