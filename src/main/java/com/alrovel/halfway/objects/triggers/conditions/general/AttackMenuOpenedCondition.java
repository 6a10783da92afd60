/*
 * Tutorial check met only while the attackMenuOpened flag in game data is set and the current
 * state is AttackSelectedTurnBased; a merely queued state does not count.
 */
package com.alrovel.halfway.objects.triggers.conditions.general;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class AttackMenuOpenedCondition extends GeneralCondition {

	@Override
	public boolean isConditioneMet() {
		return Game.data.attackMenuOpened && Game.stateManager.getCurrentState() instanceof AttackSelectedTurnBased;
	}

	@Override
	public GeneralConditions getConditionEnum() {
		return GeneralConditions.AttackMenuOpened;
	}

}
