/*
 * Pans the camera back to the currently selected human unit and stays unfinished until scrollTime
 * seconds have passed. If no unit is selected, it uses the first member of the squad instead. It
 * uses the same execute-then-update timing as the camera move action.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.renderer.CameraPanner;

public class CameraReturnAction extends TriggerAction {

	public float scrollTime;
	
	private float stateTime;
	private boolean executed;
	
	public CameraReturnAction() {
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		this.finished = false;
	}
	
	@Override
	public void execute() {
		super.execute();
		
		Game.panner.forcedScroll = false;
		
		Unit unit = Game.data.currentHumanUnit;
		// Falls back to the first squad member when no human unit is current; an empty squad is
		// not handled here.
		if (unit == null)
			unit = Game.progress.getSquad().getMembers().first();
		
		// Centres on the unit's tile in pixels: tile times 32 plus 16, so tile (0, 2) gives (16,
		// 80).
		Game.panner.centerOn(unit.tileX * 32 + 16, unit.tileY * 32 + 16, scrollTime, CameraPanner.Behavior.DefaultForced);
		stateTime = 0;
		executed = true;
	}
	
	@Override
	public void update(float deltaTime) {
		// finished turns true only after execute has run and scrollTime seconds have been counted
		// since then.
		stateTime += deltaTime;
		if (executed)
			if (stateTime >= scrollTime) {
				this.finished = true;
			}
	}
	

	@Override
	public String getName() {
		return "Camera Return Action";
	}

	@Override
	public Trigger clone() {
		CameraReturnAction action = new CameraReturnAction();
		action.position.set(this.position);
		action.scrollTime = this.scrollTime;
		return action;
	}

}
