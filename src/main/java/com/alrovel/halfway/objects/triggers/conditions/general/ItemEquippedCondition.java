/*
 * Tutorial check met only while the itemEquipped flag is set and the current state is
 * MoveSelectedTurnBased; a flag set during another state stays unmet until that state is current.
 */
package com.alrovel.halfway.objects.triggers.conditions.general;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class ItemEquippedCondition extends GeneralCondition {

	@Override
	public boolean isConditioneMet() {
		return Game.data.itemEquipped && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased;
	}

	@Override
	public GeneralConditions getConditionEnum() {
		return GeneralConditions.ItemEquipped;
	}
}
