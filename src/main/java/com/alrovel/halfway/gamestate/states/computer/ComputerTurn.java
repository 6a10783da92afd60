package com.alrovel.halfway.gamestate.states.computer;

import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData.AimModifier;
import com.alrovel.halfway.game.GameData.CursorState;
import com.alrovel.halfway.game.GameData.GameMode;
import com.alrovel.halfway.game.GameData.TurnPhase;
import com.alrovel.halfway.gamestate.states.NewTurnState;
import com.alrovel.halfway.objects.Unit.Faction;
import com.alrovel.halfway.ui.newUI.border.TurnButton.TurnButtonMode;

public class ComputerTurn extends NewTurnState {

	/**
	 * Read by NextComputerUnit to measure how long the computer turn has been running.
	 */
	public static float computerTurnStartTime;
	
	
	@Override
	public void enter() {
	
		computerTurnStartTime = Halfway.stateTime;
		
		Game.ui.resetAttackableTargets();
		Game.data.currentHumanUnit = null;
		Game.data.currentPath = null;
		Game.data.setAimModifier(AimModifier.Attack1AP);
		
		Game.data.setGameMode(GameMode.TurnBased);
		Game.data.turnPhase = TurnPhase.Computer;
		Game.ui.hideRingUI();
		Game.ui.hideBasicUI();

		Game.ui.hidePlayerSelection();
		Game.ui.hidePath();
		Game.ui.hideAllTargetIndicators();
		Game.ui.characterHuds.reset();

		Game.ui.defaultBorder.setTurnPhase(TurnButtonMode.EnemyTurn);

		Game.data.enemiesRevealed = false;
		Game.ui.hideAllEnemyHighlights();
		
		Game.data.setCursorState(CursorState.Wait);
		
		// Called last so UI and turn data are reset before turn preparation starts.
		super.enter();
	}
	
	@Override
	public void exit() {
	}
	
	/**
	 * newTurnAI finishes before super sets the flag, so update sees the turn as prepared only
	 * afterwards.
	 */
	@Override
	public void prepareNewTurn(){
		AI.log("ComputerTurn : prepareNewTurn ...");
		Game.world.newTurnAI(Faction.Computer);
		super.prepareNewTurn();
	}
	
	@Override
	public void onNewTurnPrepared(){
		// Runs from update, once prepareNewTurn has finished.
		Game.world.newTurn(Faction.Computer);
	}
	
	private ComputerTurn() {
		// After the turn is prepared, control always passes to NextComputerUnit.
		super(NextComputerUnit.instance());
		// Prepared on the frame loop's thread: the AI reads the same world, maps and path finder.
		useAsynchCode = false;
	}
	
	private static ComputerTurn instance = new ComputerTurn();
	
	public static ComputerTurn instance(){
		return instance;
	}

}
