/*
 * Moves play to real time: entering sets the RealTime mode and a conflict-free turn, leaves battle
 * audio and updates the turn button. It also hides defense icons, reports the combat end, rebuilds
 * equip boxes and revives the squad.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.ui.newUI.border.TurnButton;

public class ToRealTimeTransition extends GameState {
	
	private ToRealTimeTransition() {
	}
	
	private float stateTime;

	@Override
	public void enter() {
		stateTime = 0.0f;
		Game.data.setGameMode(GameData.GameMode.RealTime);
		Game.data.isConflictFreeTurn = true;
		Game.audioPool.leaveBattle();
		Game.ui.defaultBorder.setTurnPhase(TurnButton.TurnButtonMode.RealTime);
		Game.ui.hideDefenseIcons();
		Game.eventTracker.onCombatFinished();
		Game.ui.inventory.inventory.backpackUI.recreateEquipBoxes();
		
		// revive the squad
		Game.progress.reviveSquad();
	}
	
	@Override
	public void update(float dt) {

		stateTime += dt;
		
		// stateTime is reset on entry, so TurnBasedMode is queued from half a second after
		// entering.
		if (stateTime >= 0.5f) {
			Game.stateManager.queueState(TurnBasedMode.instance());
		}
	}

	private static ToRealTimeTransition instance;
	public static ToRealTimeTransition instance() {
		if (instance == null) {
			instance = new ToRealTimeTransition();
		}
		return instance;
	}

}
