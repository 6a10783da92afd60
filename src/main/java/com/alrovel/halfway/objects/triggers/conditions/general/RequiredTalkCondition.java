/*
 * Met once the requiredTalks collection in game data has size zero; any remaining entry keeps it
 * unmet.
 */
package com.alrovel.halfway.objects.triggers.conditions.general;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class RequiredTalkCondition extends GeneralCondition {

	@Override
	public boolean isConditioneMet() {
		return Game.data.requiredTalks.size == 0;
	}

	@Override
	public GeneralConditions getConditionEnum() {
		return GeneralConditions.RequiredTalks;
	}
}
