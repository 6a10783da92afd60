/*
 * Shows a tutorial image loaded from the tutorial folder and finishes at once, without waiting for
 * the image to be dismissed.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class DisplayTutorialAction extends TriggerAction {

	public String tutorialFile;
	/**
	 * Passed through to showTutorialImage as its second argument.
	 */
	public boolean simpleMode = false;
	
	public DisplayTutorialAction() {
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		this.finished = false;
	}
	
	@Override
	public void execute() {
		super.execute();
		// finished is set before the image is shown, so the next action can proceed while the
		// tutorial is on screen.
		finished = true;
		// The texture path is "tutorial/" plus tutorialFile; for example, "move.png" gives
		// "tutorial/move.png".
		Game.ui.showTutorialImage(Game.assets.loadAndAddTexture("tutorial/" + tutorialFile), simpleMode);
	}

	@Override
	public String getName() {
		return "Display Tutorial Action";
	}

	@Override
	public Trigger clone() {
		DisplayTutorialAction action = new DisplayTutorialAction();
		action.position.set(this.position);
		action.tutorialFile = this.tutorialFile;
		action.simpleMode = this.simpleMode;
		return action;
	}

}
