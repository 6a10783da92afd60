/*
 * Trigger action that forces the state manager into the transition to real-time mode and finishes
 * at once.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.ToRealTimeTransition;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class RealTimeModeAction extends TriggerAction {

	public RealTimeModeAction() {
		super();
		type = TriggerType.Action;
		iconNumber = ICON_ACTION;
		finished = false;
	}
	
	@Override	
	public void execute() {
		super.execute();		
				
		Game.stateManager.forceState(ToRealTimeTransition.instance());

		// Marked finished in the same call, without waiting for the transition state to end.
		finished = true;
	}
	
	@Override
	public String getName() {
		return "Real Time Mode Action";
	}

	@Override
	public Trigger clone() {
		RealTimeModeAction trigger = new RealTimeModeAction();
		trigger.position.set(position);
		
		return trigger;
	}
}
