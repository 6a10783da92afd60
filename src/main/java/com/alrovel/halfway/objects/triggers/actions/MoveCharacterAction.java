/*
 * Trigger action that walks one squad member to the trigger's position in real-time mode and, once
 * that unit is idle again, turns it to a set direction and marks itself finished.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class MoveCharacterAction extends TriggerAction {

	/**
	 * Index into the squad's member list; an index past the end makes execute do nothing.
	 */
	public int unitIndex;
	public int direction;
	Unit unit;
	
	public MoveCharacterAction() {
		super();
		type = TriggerType.Action;
		iconNumber = ICON_ACTION;
		finished = false;
	}
	
	@Override	
	public void execute() {
		super.execute();
		
		if (Game.data.getGameMode() != GameData.GameMode.RealTime) {
			Game.data.setGameMode(GameData.GameMode.RealTime);
		}
		
		// Example: with three members size-1 is 2, so indexes 0 to 2 pass and 3 is skipped.
		if ( (Game.progress.getSquad().getMembers().size-1) >= unitIndex) {
			unit = Game.progress.getSquad().getMembers().get(unitIndex);
			
			if (unit != null) {		
				// Dead or not-alive units are not moved, but unit stays set, so update still waits
				// for it to be idle.
				if (!unit.hasDied && unit.alive) {
				unit.moveTo(position.x, position.y);
				} 
			} 
		}			
	}
	
	public void update(float delta) {		
		if (!finished && unit != null) {
			if (unit.isIdle()) {
				finished = true;
				unit.setDirection(direction);
			}
		}
	}

	@Override
	public String getName() {
		return "Move Character Action";
	}

	@Override
	public Trigger clone() {
		MoveCharacterAction trigger = new MoveCharacterAction();
		trigger.position.set(position);
		trigger.activated = activated;
		trigger.unitIndex = unitIndex;
		trigger.direction = direction;
		
		return trigger;
	}
}
