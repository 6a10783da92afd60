/*
 * Trigger action that sets the global preventNextEnemySpotted flag and finishes immediately.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class PreventEnemySpottedAction extends TriggerAction {

	public PreventEnemySpottedAction() {
		super();
		type = TriggerType.Action;
		iconNumber = ICON_ACTION;
		finished = false;
	}
	
	@Override	
	public void execute() {
		super.execute();		
		
		// This action only raises the flag; it never clears it.
		Game.data.preventNextEnemySpotted = true;

		finished = true;
	}
	
	@Override
	public String getName() {
		return "Prevent Enemy Spotted Action";
	}

	@Override
	public Trigger clone() {
		PreventEnemySpottedAction trigger = new PreventEnemySpottedAction();
		// Only the position is copied, since the action holds no other state.
		trigger.position.set(position);
		
		return trigger;
	}
}
