/*
 * Trigger action that plays the trigger sound named by sfxFile and finishes in the same execute
 * call.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class PlaySfxAction extends TriggerAction {
	/**
	 * Key passed to the trigger sound lookup in the sfx assets.
	 */
	public String sfxFile;
	
	public PlaySfxAction() {
		super();
		type = TriggerType.Action;
		iconNumber = ICON_ACTION;
		finished = false;
	}

	@Override
	public boolean isFinished() {				
		// Returns the finished flag set in execute.
		return finished;
	}

	@Override
	public void execute() {
		super.execute();
		
		Game.assets.sfxAssets.getTriggerSfx(sfxFile).play();		
		// Set right after play is called, so the action does not wait for the sound to end.
		finished = true;
	}

	@Override
	public String getName() {
		return "Play Sfx";
	}

	@Override
	public Trigger clone() {
		PlaySfxAction trigger = new PlaySfxAction();
		trigger.position.set(position);
		trigger.sfxFile = sfxFile;
		
		return trigger;
	}

}
