/*
 * Trigger action that ends the level and returns to the menu screen, first stopping pooled audio,
 * the theme music and the dialogue beep and resetting the cursor.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class GoToMenuAction extends TriggerAction {

	public GoToMenuAction() {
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
		
		// When the game was started from the editor nothing happens, so that session stays in the
		// level and progress is not updated.
		if (!Game.startedFromEditor) {
		Game.progress.completedCurrentLevel();					
		Game.audioPool.stop();
		Game.assets.musicAssets.themeTrack.stop();
		Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").stop();
		Game.assets.musicAssets.themeTrack.stop();
		Game.data.setCursorState(GameData.CursorState.Default);
		Game.halfway.returnToMenuScreen(Game.assets);
		}
	}

	@Override
	public String getName() {
		return "Go To Menu Action";
	}

	@Override
	public Trigger clone() {
		GoToMenuAction trigger = new GoToMenuAction();
		trigger.position.set(position);
		
		return trigger;
	}

}
