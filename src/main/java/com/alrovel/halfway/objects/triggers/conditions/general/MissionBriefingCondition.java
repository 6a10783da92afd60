/*
 * Met when a MissionBriefingState is either queued or current. It therefore holds from the moment
 * a briefing is queued and for as long as it is the active state.
 */
package com.alrovel.halfway.objects.triggers.conditions.general;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.MissionBriefingState;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class MissionBriefingCondition extends GeneralCondition {

	@Override
	public boolean isConditioneMet() {
		if(Game.stateManager.getQueuedState() instanceof MissionBriefingState || Game.stateManager.getCurrentState() instanceof MissionBriefingState)
			return true;
		return false;
	}

	@Override
	public GeneralConditions getConditionEnum() {
		return GeneralConditions.MissionBriefing;
	}

}
