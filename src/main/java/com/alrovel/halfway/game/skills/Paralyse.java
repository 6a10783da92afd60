/*
 * Skill that drains a chosen enemy's action points for a set number of turns. onUse queues the
 * target-selection state. onAfterUse reads Game.data.currentTarget and, unless its unit set name
 * starts with "endBoss", attaches a negative ActionPoints buff and turns off retaliation.
 */
package com.alrovel.halfway.game.skills;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.buff.AttributeBuff;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.skills.SelectParalyseTargetState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

public class Paralyse extends Skill {

    public Paralyse(Unit owner) {
        super(owner);

        abilityName = "Paralyse Enemy";
        coolDown = Game.balancing.paralyseCooldown;
        skillDescription = Game.skillDescriptions.get(abilityName);
    }

    @Override
    protected void onUse() {
        Game.stateManager.setNextState(MoveSelectedTurnBased.instance());
        Game.stateManager.queueState(SelectParalyseTargetState.instance());
    }

    @Override
    protected boolean onAfterUse() {

        Unit target = Game.data.currentTarget;

        // With no target, no point is spent, and returning false keeps the skill available.
        if(target == null)
            return false;

        owner.useActionPoints(1);

        if(!target.unitSetName.startsWith("endBoss")) {
            // The buff subtracts the target's whole actionPoints value: a unit with 4 gets -4 for
            // paralyseSkillDuration turns, and the 4 comes back when the buff ends.
            AttributeBuff buff = new AttributeBuff(Unit.UnitAttribute.ActionPoints, -target.actionPoints, Game.balancing.paralyseSkillDuration);
            buff.setOwner(target);
            target.buffs.add(buff);
            target.setRetaliate(false);
            buff.begin();

            Game.world.addHoverText("PARALYSED", target.position.x, target.position.y + 32, GameUI.aimingRingRed);
        } else
            Game.world.addHoverText("IMMUNE", target.position.x, target.position.y + 32, GameUI.aimingRingRed);

        // Immune units still cost a point and start the cooldown, since true is returned on both
        // branches.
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
