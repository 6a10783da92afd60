/*
 * Trigger action that leaves the current level for the player's current homebase, either directly
 * or through the UI's leave-area question.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.utils.FileRedirector;

public class FinishLevelAction extends TriggerAction {

	public FinishLevelAction() {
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
		
		// When the map skips the popup, the level is marked complete and the homebase file under
		// levels/ is loaded; otherwise the question is shown with a null target.
		if (Game.world.getMap().skipPopupTrigger) {
		Game.progress.completedCurrentLevel();					
		Game.goToLevel(FileRedirector.getModifyableFile("levels/"+Game.progress.getCurrentHomebase()));
		} 
		else Game.ui.showLeaveAreaQuestion(null);
	}

	@Override
	public String getName() {
		return "Finish Level";
	}

	@Override
	public Trigger clone() {
		FinishLevelAction trigger = new FinishLevelAction();
		trigger.position.set(position);
		
		return trigger;
	}

}
