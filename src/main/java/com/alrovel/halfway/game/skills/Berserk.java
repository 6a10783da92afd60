/*
 * Skill that arms a berserk shot. onUse sets the attack type and queues BerserkState, with
 * MoveSelectedTurnBased as the next state. onAfterUse resets the attack type to Normal and spends
 * one action point, and it always starts the cooldown.
 */
package com.alrovel.halfway.game.skills;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.skills.BerserkState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.state.AttackingAction;

public class Berserk extends Skill {

    public Berserk(Unit owner) {
        super(owner);

        abilityName = "Berserk";
        coolDown = Game.balancing.berserkCooldown;
        skillDescription = Game.skillDescriptions.get(abilityName);
    }

    @Override
    protected void onUse() {
        Game.data.currentAttackType = AttackingAction.AttackType.BerserkShot;
        Game.stateManager.setNextState(MoveSelectedTurnBased.instance());
        Game.stateManager.queueState(BerserkState.instance());
    }

    @Override
    protected boolean onAfterUse() {

        Game.data.currentAttackType = AttackingAction.AttackType.Normal;
        owner.useActionPoints(1);

        return true;
    }

    /**
     * Unlike the targeting skills, this one needs no visible enemy, only availability and at least
     * one action point.
     */
    @Override
    public boolean conditionMet() {

        if(!available)
            return false;

        if(owner.getCurrentActionPoints() == 0)
            return false;

        return true;
    }
}
