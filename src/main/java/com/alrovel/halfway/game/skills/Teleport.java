/*
 * Skill that queues TeleportSelectTargetState, with MoveSelectedTurnBased as the next state. Its
 * afterUse step spends one action point and always starts the cooldown. It needs only availability
 * and an action point.
 */
package com.alrovel.halfway.game.skills;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.skills.TeleportSelectTargetState;
import com.alrovel.halfway.objects.Unit;

public class Teleport extends Skill {

    public Teleport(Unit owner) {
        super(owner);

        abilityName = "Teleport";
        coolDown = Game.balancing.teleportCooldown;
        skillDescription = Game.skillDescriptions.get(abilityName);
    }

    @Override
    protected void onUse() {
        Game.stateManager.setNextState(MoveSelectedTurnBased.instance());
        Game.stateManager.queueState(TeleportSelectTargetState.instance());
    }

    @Override
    protected boolean onAfterUse() {

        // No position change happens in this method; it only charges the point.
        owner.useActionPoints(1);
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
