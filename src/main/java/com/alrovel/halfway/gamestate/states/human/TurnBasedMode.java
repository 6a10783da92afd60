/*
 * Starts each human turn in turn-based play, building on NewTurnState with IdleTurnBased passed to
 * its constructor. prepareNewTurn runs the world's AI turn preparation for the human faction
 * before the parent's own preparation. onNewTurnPrepared then starts the human turn in the world
 * and resets the per-turn flags, HUD and event data.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.states.NewTurnState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Configuration;

public class TurnBasedMode extends NewTurnState {

    private TurnBasedMode() {
        super(IdleTurnBased.instance());
        // The asynchronous path is enabled only when the configuration reports coder CP.
        if (Configuration.isCoder(Configuration.Coder.CP)) {
            useAsynchCode = true;
        } else {
            useAsynchCode = false;
        }

        minStateTime = 0.0f;
    }

    @Override
    public void prepareNewTurn() {
        Game.world.newTurnAI(Unit.Faction.Human);
        super.prepareNewTurn();
    }

    @Override
    public void onNewTurnPrepared() {
        Game.world.newTurn(Unit.Faction.Human);

        /* reset turn data */
        Game.data.turnPhase = GameData.TurnPhase.Human;
        Game.data.enemiesRevealed = false;
        Game.ui.updateCharacterHud();

        Game.data.isConflictFreeTurn = true;

        Game.ui.showInteractions(true);

        Game.eventTracker.resetNewTurnEventData();
    }

    /**
     * Created eagerly when the class loads, unlike the lazily created sibling states.
     */
    private static TurnBasedMode instance = new TurnBasedMode();

    public static TurnBasedMode instance() {
        return instance;
    }

}
