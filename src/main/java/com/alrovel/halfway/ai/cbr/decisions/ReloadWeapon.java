/*
 * Rates reloading from how empty the magazine is, scoring 0 when the unit lacks the action points
 * or the magazine is full, and reloads when executed.
 */
package com.alrovel.halfway.ai.cbr.decisions;

import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.state.Action;

public class ReloadWeapon extends AbstractDecision {
	
	public ReloadWeapon() {
		
	}

	@Override
	public float computeRating() {
		Unit owner = getOwner();
		if(owner.getCurrentActionPoints() < owner.getMinActionCost(Action.ActionType.ReloadWeapon)) {
			return 0f;
		}
		if(owner.getWeapon().currentAmmo == owner.getWeapon().magazineSize) {
			return 0f;
		}
		
		int retval = 0;
		// Scores 10 when empty, 8 with one round, and 2 when ammo is at most a third of the
		// magazine (integer division), otherwise 0. A 9-round magazine holding 3 scores 2; holding
		// 4 scores 0.
		if(owner.getWeapon().currentAmmo == 0) retval = 10;
		else if(owner.getWeapon().currentAmmo == 1) retval = 8;
		else if(owner.getWeapon().currentAmmo <= owner.getWeapon().magazineSize / 3) retval = 2;
		return retval;
	}

	@Override
	public void executeDecision() {
		getOwner().reloadWeapon();
	}

}
