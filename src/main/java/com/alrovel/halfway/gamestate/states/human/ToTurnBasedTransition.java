/*
 * Switches play from real time to turn-based mode, then runs a short timed camera sequence before
 * handing control to TurnBasedMode. enter() sets the game mode, UI and cursor, and interrupts the
 * current state of each squad member. update() then steps through the phases in enum order, using
 * stateTime as a per-phase timer that is reset at each change. The singleton instance is reused,
 * so enter() must reset phase and stateTime on every entry.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.ui.newUI.border.TurnButton;

public class ToTurnBasedTransition extends GameState {
    
    private float stateTime;
    
    /**
     * Phases advance in declared order, except that HighlightThreat is skipped when
     * preventNextEnemySpotted is set.
     */
    public enum ToTurnBasedPhase {
        FinishCurrentAction,
        HighlightThreat,
        HighlightCurrentUnit,
        Finished
    }
    private ToTurnBasedPhase phase;
    
    private final static float threatHighlightTime = 0.75f;
    private final static float currentUnitHighlightTime = 0.75f;
    
    @Override
    public void enter() {
        stateTime = 0;
        phase = ToTurnBasedPhase.FinishCurrentAction;

        Game.data.setGameMode(GameData.GameMode.TurnBased);
        Game.audioPool.enterBattle();
        Game.ui.defaultBorder.setTurnPhase(TurnButton.TurnButtonMode.EnemySpotted);
        Game.ui.characterHuds.reset();
        
        /* stop all units from acting */
        for (Unit unit : Game.progress.getSquad().getMembers()) {
            // Members without a current state are skipped, so interrupt is only called on an
            // existing state.
            if (unit.getStateMachine().getCurrentState() != null) {
                unit.getStateMachine().getCurrentState().interrupt();
            }
        }
        
        Game.data.turnsWithNoActivity = 0;
        Game.data.setCursorState(GameData.CursorState.Wait);
        
        Game.ui.inventory.inventory.backpackUI.recreateEquipBoxes();
        Game.eventTracker.resetTurnBasedEventData();
    }

    @Override
    public void update(float deltaTime) {
        stateTime += deltaTime;
        
        // Waits at least half a second, then polls every frame until the current human unit is
        // idle, giving its interrupted action time to wind down.
        if (phase == ToTurnBasedPhase.FinishCurrentAction
                && stateTime >= 0.5f) {
            
            if (Game.data.currentHumanUnit.isIdle()) {
                
                // One-shot flag: it is cleared here and jumps straight to centering on the current
                // unit, with no threat pan or log line.
                if (Game.data.preventNextEnemySpotted) {
                    stateTime = 0;
                    Game.data.preventNextEnemySpotted = false;
                    phase = ToTurnBasedPhase.HighlightCurrentUnit;
                    Unit unit = Game.data.currentHumanUnit;
                    
                    Game.panner.centerOn(unit.position.x, unit.position.y, currentUnitHighlightTime,
                            CameraPanner.Behavior.DefaultForced);
                    return;
                }

                phase = ToTurnBasedPhase.HighlightThreat;
                Unit threat = null;
                Unit unit = Game.data.currentHumanUnit;
                
                threat = AIHelper.getClosestTarget(unit, unit.visibleEnemies);

                // If the current unit sees no enemy, the first squad member in member order with a
                // visible enemy supplies the threat, and the log names that member instead.
                if (threat == null) {
                    for (int i = 0; i < Game.progress.getSquad().getMembers().size; i++) {
                        unit = Game.progress.getSquad().getMembers().get(i);
                        threat = AIHelper.getClosestTarget(unit, unit.visibleEnemies);
                        if (threat != null) {
                            Game.ui.activityLog.printLn(unit.shortName + " has spotted an enemy.");
                            break;
                        }
                    }
                } else {
                    Game.ui.activityLog.printLn(unit.shortName + " has spotted an enemy.");
                }
                
                // The current unit turns toward the threat even when another member spotted it.
                Game.data.currentHumanUnit.lookAt(threat.tileX, threat.tileY);
                Game.panner.centerOn(threat.position.x, threat.position.y, threatHighlightTime,
                        CameraPanner.Behavior.DefaultForced);
                stateTime = 0;
                
                Game.ui.defaultBorder.setTurnPhase(TurnButton.TurnButtonMode.EnemySpotted);
                Game.ui.highlightTargets(Game.data.currentHumanUnit);
            }
            
        } else if (phase == ToTurnBasedPhase.HighlightThreat
                && stateTime >= 2.0f) {
            
            // The threat stays on screen for 2 seconds, well past the 0.75 second pan, before the
            // camera returns to the current unit.
            stateTime = 0;
            phase = ToTurnBasedPhase.HighlightCurrentUnit;
            Unit unit = Game.data.currentHumanUnit;
            
            Game.panner.centerOn(unit.position.x, unit.position.y, currentUnitHighlightTime,
                    CameraPanner.Behavior.DefaultForced);
            
        } else if (phase == ToTurnBasedPhase.HighlightCurrentUnit
                && stateTime >= currentUnitHighlightTime) {

            // Target highlights are removed here, one frame before the switch, because the
            // Finished branch only runs on the next update.
            phase = ToTurnBasedPhase.Finished;
            Game.ui.hideHighlightTargets(Game.data.currentHumanUnit);
            
        } else if (phase == ToTurnBasedPhase.Finished) {
            // Queued again on every frame spent in Finished until the state manager switches away.
            Game.stateManager.queueState(TurnBasedMode.instance());
        }
    }

    /**************************************************
     * State data
     **************************************************/
    private static ToTurnBasedTransition instance;

    private ToTurnBasedTransition() {
    }

    /**
     * Lazily created singleton shared by every entry into this state.
     */
    public static ToTurnBasedTransition instance() {
        if (instance == null) {
            instance = new ToTurnBasedTransition();
        }
        return instance;
    }
}
