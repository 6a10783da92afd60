/*
 * Puts the unit into retaliation. It spends every action point the unit still has, while getCost
 * reports only 1. It then refreshes the HUD, sets the retaliate flag, shows hover text when the
 * unit is visible or human, and waits half a second.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

public class RetaliateAction extends Action {
    public RetaliateAction(Unit unit) {
        super(unit);
    }

    @Override
    public int getCost() {
        return 1;
    }

    @Override
    public void enter() {
        int cost = unit.getCurrentActionPoints();
        AI.log(getClass().getSimpleName() + " - using: " + cost + " actionpoints " + unit);
        unit.useActionPoints(unit.getCurrentActionPoints());
        Game.ui.updateCharacterHud();
        // StrikeAction reads this flag on its target after a hit and, if the target is still
        // alive, makes it strike back.
        unit.setRetaliate(true);
        if (unit.visibility != Unit.Visibility.Hidden || unit.faction == Unit.Faction.Human) {
            Game.world.addHoverText("RETALIATE", unit.position.x, unit.position.y + 32f, GameUI.contextBoxBlueColor);
        }
        unit.wait(0.5f);
    }
}
