/*
 * Met only when the game data counter containersToOpen is exactly zero; a negative count leaves it
 * unmet.
 */
package com.alrovel.halfway.objects.triggers.conditions.general;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class RequiredContainerCondition extends GeneralCondition {

	@Override
	public boolean isConditioneMet() {
		return Game.data.containersToOpen == 0;
	}

	@Override
	public GeneralConditions getConditionEnum() {
		return GeneralConditions.RequiredContainers;
	}
}
