/*
 * Spends one action point as an idle step. enter acts like IdleState and then uses getCost points;
 * each update issues a 0.25 s wait.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.objects.Unit;

public class NoAction extends IdleState {
	public NoAction(Unit unit) {
		super(unit);
	}

	@Override
	public void enter() {
		super.enter();
		int apLeft = getCost();
		AI.log(getClass().getSimpleName() + " - using: " + apLeft + " actionpoints " + unit);
		unit.useActionPoints(getCost());
	}

	@Override
	public int getCost() {
		return 1;
	}

	@Override
	public void update(float delta) {
		// The wait is issued again on every frame this state stays current.
		unit.wait(0.25f);
	}
}
