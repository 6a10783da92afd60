/*
 * Puts a unit on the defensive for the rest of its turn. enter spends all remaining action points,
 * refreshes the HUD, sets the defending flag, shows a DEFENDING hover label when allowed, and
 * waits half a second.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

public class DefendAction extends Action {
	public DefendAction(Unit unit) {
		super(unit);
	}

	@Override
	public int getCost() {
		return 1;
	}

	@Override
	public void enter() {
		int apLeft = unit.getCurrentActionPoints();
		AI.log(getClass().getSimpleName() + " - using: " + apLeft + " actionpoints " + unit);
		// Every remaining point is spent regardless of getCost, so defending ends the unit's
		// actions this turn.
		unit.useActionPoints(unit.getCurrentActionPoints());
		Game.ui.updateCharacterHud();

		unit.defending = true;

		// Hidden computer units get no label; human units always do.
		if (unit.visibility != Unit.Visibility.Hidden || unit.faction == Unit.Faction.Human) {
			Game.world.addHoverText("DEFENDING", unit.position.x, unit.position.y + 32f, GameUI.contextBoxBlueColor);
		}

		unit.wait(0.5f);
	}
}
