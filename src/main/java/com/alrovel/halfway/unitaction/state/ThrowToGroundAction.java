/*
 * Plays the CoverHit animation once, then holds the unit in place. The Throwing phase lasts for
 * the animation's length, taken from postLoadingProcess. The Stay phase pins the unit's animation
 * time on every frame. It costs no action points.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public class ThrowToGroundAction extends Action {
    public enum ThrowToGroundPhase {
        Throwing,
        Stay
    }

    private ThrowToGroundPhase phase;
    private float stateTime;
    private float coverHitTime;

    public ThrowToGroundAction(Unit unit) {
        super(unit);
    }

    public void postLoadingProcess() {
        Drawable coverHit;
        coverHit = Game.assets.getUnitSet(unit.unitSetIndex).getDrawable("CoverHit", 0);
        if (coverHit != null) {
            coverHitTime = coverHit.getDuration() / 1000f;
        } else {
            // Without the drawable, Throwing ends on the first update.
            coverHitTime = 0.0f;
        }
    }

    @Override
    public void enter() {
        this.stateTime = 0f;
        phase = ThrowToGroundPhase.Throwing;
        unit.setStance("CoverHit");
    }

    @Override
    public void update(float delta) {
        stateTime += delta;
        if (phase == ThrowToGroundPhase.Throwing) {
            if (stateTime >= coverHitTime) {
                phase = ThrowToGroundPhase.Stay;
            }
        } else if (phase == ThrowToGroundPhase.Stay) {
            // Overwritten every frame, so the unit's animation time stays at 0.7 for as long as
            // this action runs.
            unit.stateTime = 0.7f;
        }
    }

    @Override
    public int getCost() {
        return 0;
    }
}
