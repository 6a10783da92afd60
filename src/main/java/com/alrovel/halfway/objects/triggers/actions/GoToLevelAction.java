/*
 * Trigger action that leaves for the level named in levelFile, loading it directly or asking
 * through the UI first, then marks itself finished.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.utils.FileRedirector;

public class GoToLevelAction extends TriggerAction {

	/**
	 * File name relative to the levels/ folder; it is also passed unchanged to the leave-area
	 * question.
	 */
	public String levelFile;
	
	public GoToLevelAction() {
		super();
		type = TriggerType.Action;
		iconNumber = ICON_ACTION;
		finished = false;
	}

	@Override
	public void execute() {
		super.execute();
		
		if (Game.world.getMap().skipPopupTrigger) {
		Game.progress.completedCurrentLevel();					
		Game.goToLevel(FileRedirector.getModifyableFile("levels/"+levelFile));
		} 
		else Game.ui.showLeaveAreaQuestion(levelFile);
		
		// Set on both branches, so the action counts as finished even while the question is still
		// open.
		finished = true;
	}

	@Override
	public String getName() {
		return "Go To Level Action";
	}

	@Override
	public Trigger clone() {
		GoToLevelAction trigger = new GoToLevelAction();
		trigger.position.set(position);
		trigger.levelFile = levelFile;		
		return trigger;
	}

}
