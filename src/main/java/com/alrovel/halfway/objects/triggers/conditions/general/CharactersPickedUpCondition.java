/*
 * Met only when the game data counter charactersToPickUp is exactly zero; any other value,
 * including a negative one, leaves it unmet.
 */
package com.alrovel.halfway.objects.triggers.conditions.general;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class CharactersPickedUpCondition extends GeneralCondition {

	@Override
	public boolean isConditioneMet() {
		if(Game.data.charactersToPickUp == 0)
			return true;
		return false;
	}

	@Override
	public GeneralConditions getConditionEnum() {
		return GeneralConditions.CharactersPickedUp;
	}

}
