/*
 * Skill that marks the next attack as a head shot and queues the attack-selection state. After use
 * it resets the attack type to Normal and charges action points equal to the current aim
 * modifier's attacks() value. It always starts the cooldown.
 */
package com.alrovel.halfway.game.skills;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.state.AttackingAction;

public class HeadShot extends Skill {

    public HeadShot(Unit owner) {
        super(owner);

        abilityName = "Head Shot";
        coolDown = Game.balancing.headShotCooldown;
        skillDescription = Game.skillDescriptions.get(abilityName);
    }

    @Override
    public void onUse() {
        Game.data.currentAttackType = AttackingAction.AttackType.HeadShot;
        Game.stateManager.queueState(AttackSelectedTurnBased.instance());
    }

    @Override
    public boolean onAfterUse() {

        Game.data.currentAttackType = AttackingAction.AttackType.Normal;
        // The cost is read from Game.data's aim modifier when afterUse runs, unlike the fixed one
        // point in SteadyShot.
        owner.useActionPoints(Game.data.getAimModifier().attacks());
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
