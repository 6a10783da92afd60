/*
 * Rates and carries out using a healing item for the owning unit: computeRating returns only 10 or
 * 0, and executeDecision uses the unit's item that carries the current-health attribute.
 */
package com.alrovel.halfway.ai.cbr.decisions;

import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.state.Action;
import com.alrovel.halfway.utils.Configuration;

/**
 * Selects action UseItem
 */
public class UseItemDecision extends AbstractDecision {

	@Override
	public float computeRating() {

		Unit owner = getOwner();

		// Too few action points for the cheapest UseItem action rule the decision out before any
		// item lookup.
		if (owner.getCurrentActionPoints() < owner.getMinActionCost(Action.ActionType.UseItem)) {
			return 0.0f;
		}

		UsableItem medikit = (UsableItem) owner.getItemWithUnitAttribute(Unit.UnitAttribute.CurrentHealth);

		// Healing counts only when the item restores a positive amount and current health is below
		// the unit's health field; when Configuration.isCoder(Configuration.Coder.CP) holds, the
		// brain is not consulted.
		if (medikit != null && medikit.getUnitAttributeAmount(Unit.UnitAttribute.CurrentHealth) > 0 && owner.getCurrentHealth() < owner.health) {
			if(Configuration.isCoder(Configuration.Coder.CP)) {
				return 10.0f;
			}
			else if (owner.getBrain().wantsToUseMediKit()) {
				return 10.0f;
			}
		}

		return 0.0f;
	}

	@Override
	public void executeDecision() {
		getOwner().useItemWithUnitAttribute(Unit.UnitAttribute.CurrentHealth);
	}

}
