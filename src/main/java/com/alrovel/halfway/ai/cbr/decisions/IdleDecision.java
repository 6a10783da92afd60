/*
 * Never wins by rating; when run, the unit enables retaliation if its brain wants to defend and it
 * is not already retaliating, and otherwise takes no action.
 */
package com.alrovel.halfway.ai.cbr.decisions;

import com.alrovel.halfway.objects.Unit;

public class IdleDecision extends AbstractDecision {

	@Override
	public float computeRating() {
		return 0;
	}

	@Override
	public void executeDecision() {
		final Unit owner = getOwner();
		if (owner.getBrain().wantsToDefend()) {
			if(!owner.getRetaliate()){
				owner.retaliate();
			} else {
				owner.noAction();  // retaliate is already enabled, do nothing for this turn
			}
		} else {
			owner.noAction();
		}
	}

}
