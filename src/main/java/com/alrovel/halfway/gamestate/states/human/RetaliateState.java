/*
 * Clears the current path on entry, then checks on every update whether the current human unit has
 * left its RetaliateAction.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.unitaction.state.RetaliateAction;

/**
 * Waits until the current unit has finished retaliating, then continues with it
 * or with the next player unit
 */
public class RetaliateState extends GameState {

	private RetaliateState() {
	}

	@Override
	public void enter() {
		Game.data.currentPath = null;
		
	}

	@Override
	public void update(float dt) {
		
		// This needs a current human unit. Once retaliation ends, the unit keeps control with at
		// least 1 action point, and otherwise the next unit is chosen.
		if (!(Game.data.currentHumanUnit.getCurrentState() instanceof RetaliateAction)) {
			
			if (Game.data.currentHumanUnit.getCurrentActionPoints() >= 1) {
				Game.stateManager.queueState(MoveSelectedTurnBased.instance());
			} else {
				Game.stateManager.queueState(NextHumanUnit.instance());
			}
		}
	}
	
	private static RetaliateState instance;
	public static RetaliateState instance() {
		if (instance == null) {
			instance = new RetaliateState();
		}
		return instance;
	}

}
