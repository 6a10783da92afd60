/*
 * Skill that restores the owner's health. onUse queues SelfHealState, with MoveSelectedTurnBased
 * as the next state. onAfterUse sets current health to the owner's health value, spends one action
 * point and shows a hover text, and it always starts the cooldown.
 */
package com.alrovel.halfway.game.skills;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.skills.SelfHealState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

public class SelfHeal extends Skill {

    public SelfHeal(Unit owner) {
        super(owner);

        abilityName = "Self Heal";
        coolDown = Game.balancing.selfHealCooldown;
        skillDescription = Game.skillDescriptions.get(abilityName);
    }

    @Override
    protected void onUse() {
        Game.stateManager.setNextState(MoveSelectedTurnBased.instance());
        Game.stateManager.queueState(SelfHealState.instance());
    }

    @Override
    public boolean onAfterUse() {

        // Healing happens only in the afterUse step, not when use() is called.
        owner.setCurrentHealth(owner.health);
        owner.useActionPoints(1);

        Game.world.addHoverText("FULL HP RESTORED", owner.position.x - 7, owner.position.y + 32, GameUI.contextBoxBlueColor);

        return true;
    }

    @Override
    public boolean conditionMet() {

        if(!available)
            return false;

        if(owner.getCurrentActionPoints() == 0)
            return false;

        return true;
    }
}
