/*
 * Drives an effect through Appear, Hold, Disappear and Done, fading alpha in over appearTime and
 * out over disappearTime around a hold period taken from the total time. It either stays at a
 * fixed position or, when built with a unit, re-anchors to that unit's position, offset and a
 * fixed offset on every update. disappear() cuts the sequence short from any phase.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.utils.IntVector2;

public class SkillEffect {
    public enum SkillEffectPhase {
        Appear,
        Hold,
        Disappear,
        Done
    }
    public SkillEffectPhase phase = SkillEffectPhase.Appear;
    public float stateTime;
    private float holdTime;
    public static final float appearTime = 0.9f;
    public static final float disappearTime = 0.45f;
    public Color color;
    public Color secondaryColor;
    public float alpha = 0f;
    public IntVector2 position = new IntVector2();

    private Unit followUnit;
    private IntVector2 followUnitOffset = new IntVector2();

    public SkillEffect(Color color, Color secondaryColor, float time, int posX, int posY) {
        this.color = new Color(color);
        this.secondaryColor = secondaryColor;
        // Hold gets what is left of the total; for example, time 3 gives 3 - 0.9 - 0.45 = 1.65 s.
        // At 1.35 or less the value is not positive, so Hold never ends by time and only
        // disappear() moves it on.
        holdTime = time-appearTime-disappearTime;
        position.set(posX, posY);

        followUnit = null;
        followUnitOffset.set(0,0);
    }

    public SkillEffect(Color color, Color secondaryColor, float time, Unit followUnit, int offsX, int offsY) {
        this.color = new Color(color);
        this.secondaryColor = secondaryColor;
        holdTime = time-appearTime-disappearTime;
        // Uses the same formula as update, truncated to int, so the effect sits on the unit before
        // the first update.
        position.set((int)(followUnit.position.x+followUnit.offset.x+offsX),
                (int)(followUnit.position.y+followUnit.offset.y+offsY));

        this.followUnit = followUnit;
        followUnitOffset.set(offsX, offsY);
    }

    public void update(float delta) {
        stateTime += delta;

        if (followUnit != null) {
            position.set((int)(followUnit.position.x+followUnit.offset.x+followUnitOffset.x),
                    (int)(followUnit.position.y+followUnit.offset.y+followUnitOffset.y));
        }

        if (phase == SkillEffectPhase.Appear) {
            alpha = stateTime / appearTime;
        } else if (phase == SkillEffectPhase.Disappear) {
            alpha = 1 - stateTime / disappearTime;
        }

        if (phase == SkillEffectPhase.Appear && stateTime >= appearTime) {
            stateTime = 0;
            // Pins alpha at 1 because the Appear ramp above can pass 1 on the frame where
            // stateTime crosses appearTime.
            alpha = 1;
            phase = SkillEffectPhase.Hold;
        } else if (phase == SkillEffectPhase.Hold && holdTime > 0 && stateTime >= holdTime) {
            stateTime = 0;
            phase = SkillEffectPhase.Disappear;
        } else if (phase == SkillEffectPhase.Disappear && stateTime >= disappearTime) {
            stateTime = 0;
            phase = SkillEffectPhase.Done;
        }
    }

    public void disappear() {
        // With the clock at 0, the next update computes alpha as 1, so the fade-out starts from
        // full opacity whatever phase was active.
        stateTime = 0;
        phase = SkillEffectPhase.Disappear;
    }

    public Unit getUnit() {
        return followUnit;
    }
}
