/*
 * Trigger action that fades the screen to toColor over fadeTime through the shared screen fader,
 * and finishes once the fader is idle after execute.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.renderer.ScreenFader;

public class ScreenFadeAction extends TriggerAction {	
	public Color toColor; 
	public float fadeTime;
	/**
	 * Keeps update from finishing the action before execute has started a fade.
	 */
	boolean started;
	
	public ScreenFadeAction() {
		super();
		// The default target is opaque black.
		toColor = new Color(0,0,0,1);
		finished = false;
		type = TriggerType.Action;
		iconNumber = ICON_ACTION;
	}	

	@Override	
	public void execute() {
		super.execute();	
		Game.screenFader.fadeTo(fadeTime, toColor);
		started = true;
	}
	
	public void update(float delta) {		
		if (started && !finished && Game.screenFader.phase == ScreenFader.ScreenFaderPhase.Idle) {
			finished = true;
		}
	}
	
	@Override
	public String getName() {
		return "Screen Fade Action";
	}

	@Override
	public Trigger clone() {
		ScreenFadeAction trigger = new ScreenFadeAction();
		trigger.position.set(position);
		// Copies the color so edits to the clone's color do not change the original's.
		trigger.toColor = new Color(this.toColor);
		trigger.fadeTime = fadeTime;
		return trigger;
	}
}
