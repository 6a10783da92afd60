/*
 * Trigger action that replaces the current screen with a new ExtroScreen built from the game
 * instance and the shared assets.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.screen.ExtroScreen;

public class GoToExtroAction extends TriggerAction {

	public GoToExtroAction() {
		super();
		type = TriggerType.Action;
		iconNumber = ICON_ACTION;
	}

	@Override
	public boolean isFinished() {		
		// Always false, so this action never reports itself finished.
		return false;
	}

	@Override
	public void execute() {
		super.execute();
							
		// A fresh ExtroScreen is created on each execution rather than reused.
		Game.halfway.setScreen(new ExtroScreen(Game.halfway, Game.assets));
	}

	@Override
	public String getName() {
		return "Go To Extro Action";
	}

	@Override
	public Trigger clone() {
		GoToExtroAction trigger = new GoToExtroAction();
		trigger.position.set(position);
		
		return trigger;
	}

}
