/*
 * Base for player skills with a cooldown counted in turns. use() runs onUse, and a later
 * afterUse() runs onAfterUse, whose true result starts the cooldown. newTurn() counts the cooldown
 * down and recharge() clears it.
 */
package com.alrovel.halfway.game.skills;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public abstract class Skill {

    public String abilityName = "Default Name";
    public String keycode;
    public String skillDescription;
    public int coolDown;
    public int currentCooldown;

    public boolean available = true;

    public Unit owner;

    public Skill(Unit owner) {
        this.owner = owner;
    }

    public void newTurn() {
        if(available)
            return;

        currentCooldown--;

        // With coolDown 3 the skill stays unavailable for three newTurn() calls: 3 becomes 2, then
        // 1, then 0, which makes it available.
        if(currentCooldown == 0)
            available = true;
    }

    public void use() {
        onUse();
    }

    public void afterUse() {
        if(onAfterUse()) {
            currentCooldown = coolDown;
            available = false;
        }

        Game.ui.updateCharacterHud();
    }

    public void recharge() {
        if(currentCooldown != 0) {
            currentCooldown = 0;
            available = true;
        }
    }

    abstract protected void onUse();
    abstract protected boolean onAfterUse();
    abstract public boolean conditionMet();
}
