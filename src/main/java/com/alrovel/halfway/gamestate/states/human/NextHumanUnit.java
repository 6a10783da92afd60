package com.alrovel.halfway.gamestate.states.human;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.objects.Unit;

/**
 * This state is a very short transition. here if the player unit is selected, which means,
 * we keep it, otherwise we swich to the next player unit
 */
public class NextHumanUnit extends GameState {

	private NextHumanUnit() {
	}
	
	private float stateTime;

	@Override
	public void enter() {
		stateTime = 0.0f;
	}
	
	@Override
	public void update(float dt) {

		stateTime += dt;

		// check if we already selected a unit, aka the player can't
		// play turn
		if (Game.data.currentHumanUnit == null) {

			// check if the current unit is alive
			if (Game.data.lastSelectedHumanUnit == null
					|| !Game.data.lastSelectedHumanUnit.alive) {

				// if not, we find the next one that is alive by iterating over
				// the team
				Array<Unit> members = Game.progress.getSquad().getMembers();
				// Picks the first living squad member with at least one action point, in squad
				// order. If none qualifies, currentHumanUnit stays null and this check repeats
				// every frame.
				for (int i=0; i < members.size; i++) {
					Unit member = members.get(i);
					if (member.alive && member.getCurrentActionPoints() >= 1) {
						Game.data.currentHumanUnit = member;

						// A state already queued elsewhere is not overwritten.
						if (Game.stateManager.getQueuedState() == null) {
							Game.stateManager.queueState(MoveSelectedTurnBased
									.instance());
						}

						return;
					}
				}

			} else {
				// otherwise we keep the selected one
				Game.data.currentHumanUnit = Game.data.lastSelectedHumanUnit;
				
			}
			

		} else {
			// otherwise we go to the human player selected state
			if (Game.stateManager.getQueuedState() == null) {
				// Same rule: only queue when nothing else is queued.
				Game.stateManager.queueState(MoveSelectedTurnBased.instance());
			}
		}
	}

	private static NextHumanUnit instance;

	public static NextHumanUnit instance() {
		if (instance == null) {
			instance = new NextHumanUnit();
		}
		return instance;
	}

}
