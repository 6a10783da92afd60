/*
 * Hands control to the computer turn and switches the audio to battle music, then finishes in the
 * same call.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.computer.ComputerTurn;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class ComputerTurnAction extends TriggerAction {

	public ComputerTurnAction() {
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		this.finished = false;
	}
	
	@Override
	public void execute() {
		super.execute();
		// Uses forceState, so the computer turn starts even inside a sequence.
		Game.stateManager.forceState(ComputerTurn.instance());
		// Music is switched after the state change has been requested.
		Game.audioPool.enterBattle();
		finished = true;
	}

	@Override
	public String getName() {
		return "Computer Turn Action";
	}

	@Override
	public Trigger clone() {
		ComputerTurnAction action = new ComputerTurnAction();
		action.position.set(this.position);		
		return action;
	}

}
