/*
 * Skill that marks the next attack as a steady shot and queues the attack-selection state. After
 * use it resets the attack type to Normal and spends one action point, and it always starts the
 * cooldown. It needs a visible enemy and at least one point.
 */
package com.alrovel.halfway.game.skills;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.state.AttackingAction;

public class SteadyShot extends Skill {

    public SteadyShot(Unit owner) {
        super(owner);

        abilityName = "Steady Shot";
        coolDown = Game.balancing.steadyShotCooldown;
        skillDescription = Game.skillDescriptions.get(abilityName);
    }

    @Override
    public void onUse() {
        Game.data.currentAttackType = AttackingAction.AttackType.SteadyShot;
        Game.stateManager.queueState(AttackSelectedTurnBased.instance());
    }

    @Override
    public boolean onAfterUse() {

        // Resetting here keeps later attacks normal, so the type set in onUse applies only between
        // use() and afterUse().
        Game.data.currentAttackType = AttackingAction.AttackType.Normal;
        owner.useActionPoints(1);
        return true;
    }

    @Override
    public boolean conditionMet() {

        if(!available)
            return false;

        //can't use if no enemy is visible
        if(owner.visibleEnemies.size == 0)
            return false;

        if(owner.getCurrentActionPoints() == 0)
            return false;

        return true;
    }
}
