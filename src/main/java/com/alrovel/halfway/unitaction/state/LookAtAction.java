/*
 * Turns the unit to the direction given by setDirection after 0.1 s. It then flags its own side's
 * visibility for update and advances to the next state.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public class LookAtAction extends Action {
	float stateTime;
	float lookAtTime = 0.1f;
	int newDirection;

	public LookAtAction(Unit unit) {
		super(unit);
	}

	public void setDirection(int direction) {
		this.newDirection = direction;
	}

	@Override
	public int getCost() {
		return 1;
	}

	@Override
	public void enter() {
		stateTime = 0;
	}

	@Override
	public void update(float delta) {
		stateTime += delta;

		if (stateTime >= lookAtTime) {
			unit.setDirection(newDirection);

			// Only the side the unit belongs to is flagged, since its facing changed.
			if (unit.faction == Unit.Faction.Human) Game.world.setHumanNeedsVisiblityUpdate();
			else Game.world.setAINeedsVisibilityUpdate();

			unit.getStateMachine().goToNextState();
		}
	}
}
