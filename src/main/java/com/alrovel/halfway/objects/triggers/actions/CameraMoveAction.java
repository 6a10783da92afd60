/*
 * Pans the camera to the tile where this trigger sits and stays unfinished until scrollTime
 * seconds have passed. execute starts the pan and resets the timer; update then counts time and
 * sets finished.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.renderer.CameraPanner;

public class CameraMoveAction extends TriggerAction {

	/**
	 * Duration in seconds passed to the panner, also used as the finish delay.
	 */
	public float scrollTime;
	
	private float stateTime;
	private boolean executed;
	
	public CameraMoveAction() {
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		this.finished = false;
	}
	
	@Override
	public void execute() {
		super.execute();
		
		Game.panner.forcedScroll = false;
		// Converts the tile position to pixels at 32 per tile, plus 16 to reach the tile centre;
		// for example, tile (3, 5) becomes (112, 176).
		Game.panner.centerOn(position.x * 32 + 16, position.y * 32 + 16, scrollTime, CameraPanner.Behavior.DefaultForced);
		stateTime = 0;
		executed = true;
	}
	
	@Override
	public void update(float deltaTime) {
		// Time is counted from the first update. execute resets it to 0, and finished can only
		// turn true after execute. For example, with a scrollTime of 1.5 the action finishes on
		// the first update where 1.5 seconds have built up since execute.
		stateTime += deltaTime;
		if (executed)
			if (stateTime >= scrollTime) {
				this.finished = true;
			}
	}
	

	@Override
	public String getName() {
		return "Camera Move Action";
	}

	@Override
	public Trigger clone() {
		CameraMoveAction action = new CameraMoveAction();
		action.position.set(this.position);
		action.scrollTime = this.scrollTime;
		return action;
	}

}
