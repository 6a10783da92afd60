/*
 * Skill that damages a chosen target by the amount of its suit's current shield. onUse queues the
 * target-selection state and names the current state as the next one, instead of
 * MoveSelectedTurnBased. onAfterUse reads Game.data.currentTarget.
 */
package com.alrovel.halfway.game.skills;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.skills.SelectShieldRemoveTargetState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

public class ShieldRemove extends Skill {

    public ShieldRemove(Unit owner) {
        super(owner);

        abilityName = "Shield Overcharge";
        coolDown = Game.balancing.shieldRemoveCooldown;
        skillDescription = Game.skillDescriptions.get(abilityName);
    }

    @Override
    protected void onUse() {
        Game.stateManager.setNextState(Game.stateManager.getCurrentState());
        Game.stateManager.queueState(SelectShieldRemoveTargetState.instance());
    }

    @Override
    public boolean onAfterUse() {

        Unit target = Game.data.currentTarget;

        // A null target returns false, so no point is spent and the cooldown does not start.
        if(target == null)
            return false;

        owner.useActionPoints(1);

        // A target without a suit still costs a point and starts the cooldown, but it takes no
        // damage.
        if(target.getSuit() != null) {
            target.receiveDamage(target.getSuit().getCurrentShield(), owner);
            Game.world.addHoverText("SHIELD OVERCHARGE", target.position.x, target.position.y + 32, GameUI.aimingRingRed);
        }

        return true;
    }

    @Override
    public boolean conditionMet() {

        if(!available)
            return false;

        if(owner.visibleEnemies.size == 0)
            return false;

        if(owner.getCurrentActionPoints() == 0)
            return false;

        return true;
    }
}
