/*
 * Wakes every computer-controlled unit in the current world when executed and finishes at once.
 * There is no linked target; the unit list comes from Game.world.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class ActivateEnemiesAction extends TriggerAction {

	public ActivateEnemiesAction() {
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		this.finished = false;
	}
	
	@Override
	public void execute() {
		super.execute();
		
		// Reads the unit list and its size on every pass, then calls
		// activateUnitByNoiseOrVisibility on each unit's brain.
		for (int i = 0; i < Game.world.getComputerUnits().size; i++) {
			Unit unit = Game.world.getComputerUnits().get(i);
			unit.getBrain().activateUnitByNoiseOrVisibility();
		}
		
		finished = true;
	}

	@Override
	public String getName() {
		return "Activate Enemies Action";
	}

	@Override
	public Trigger clone() {
		ActivateEnemiesAction action = new ActivateEnemiesAction();
		action.position.set(this.position);
		return action;
	}

}
