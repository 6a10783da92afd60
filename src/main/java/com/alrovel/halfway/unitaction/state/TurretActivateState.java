/*
 * Activates a turret-like unit. It starts the Activate animation, plays the Setup sound when one
 * exists, queues idle, and waits for the animation's length. Shadows are turned on for every unit
 * set but one.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public class TurretActivateState extends ActivateState {
    public TurretActivateState(Unit unit) {
        super(unit);
    }

    @Override
    public void enter() {
        Drawable activateDrawable = Game.assets.getUnitSet(unit.unitSetIndex).getDrawable("Activate", 0);
        // Duration comes in milliseconds: 1200 ms gives a wait of 1.2 s.
        float duration = activateDrawable.getDuration() / 1000f;

        unit.setStance("Activate", true);

        if (Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("Setup") != null) {
            Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("Setup").play();
        }
        // Idle is queued first and the wait spans the whole animation, so the unit goes idle once
        // activation finishes playing.
        unit.idleNext();
        unit.wait(duration);

        if (!unit.unitSetName.equals("endBossPhase2")) {
            unit.renderShadow = true;
        }
    }
}
