/*
 * Skill that reveals and highlights the enemies in the room. onUse sets Game.data.enemiesRevealed
 * at once and queues RevealEnemiesState. onAfterUse spends one action point, shows a hover text
 * above the owner and highlights every enemy through the UI.
 */
package com.alrovel.halfway.game.skills;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.skills.RevealEnemiesState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

public class RevealEnemies extends Skill {

    public RevealEnemies(Unit owner) {
        super(owner);

        abilityName = "Reveal Enemies";
        coolDown = Game.balancing.revealEnemiesCooldown;
        skillDescription = Game.skillDescriptions.get(abilityName);
    }

    @Override
    protected void onUse() {
        Game.stateManager.setNextState(MoveSelectedTurnBased.instance());
        Game.stateManager.queueState(RevealEnemiesState.instance());
        Game.data.enemiesRevealed = true;
    }

    @Override
    public boolean onAfterUse() {

        owner.useActionPoints(1);
        // The -7 and +32 offsets place the text relative to the owner's position, the same as in
        // SelfHeal.
        Game.world.addHoverText("ENEMIES REVEALED", owner.position.x - 7, owner.position.y + 32, GameUI.contextBoxBlueColor);
        Game.ui.highlightAllEnemiesInRoom();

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
