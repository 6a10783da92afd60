/*
 * Waits while the selected human unit performs a DefendAction, with enter only clearing the
 * current path. Afterwards it queues MoveSelectedTurnBased with at least one action point left,
 * otherwise NextHumanUnit.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.unitaction.state.DefendAction;

public class DefendingState extends GameState {

	@Override
	public void enter() {
		
		Game.data.currentPath = null;
	}
	
	@Override
	public void update(float delta) {
		
		if(!(Game.data.currentHumanUnit.getCurrentState() instanceof DefendAction))				
				if(Game.data.currentHumanUnit.getCurrentActionPoints() >= 1)
					Game.stateManager.queueState(MoveSelectedTurnBased.instance());
				else
					Game.stateManager.queueState(NextHumanUnit.instance());
	}

	private DefendingState() {
	}
	
	private static DefendingState instance;

	public static DefendingState instance() {
		if (instance == null)
			instance = new DefendingState();
		return instance;
	}
}
