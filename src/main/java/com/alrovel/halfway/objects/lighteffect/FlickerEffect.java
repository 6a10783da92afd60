/*
 * Alternates a light between a steady phase and a short flicker phase, driven only by
 * update(delta), which adds delta to stateTime and switches phase once the randomly drawn length
 * of the current phase runs out. While flickering, it draws a new short sub-flicker duration each
 * time the previous one elapses and writes a white tint with lowered alpha to the owner. Leaving
 * the flicker phase restores full alpha and draws the next steady length. The owner must be set
 * through setOwner before the first flicker phase, because owner.tint is written there.
 */
package com.alrovel.halfway.objects.lighteffect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.alrovel.halfway.utils.RandomGenerator;

public class FlickerEffect extends LightEffect {

    public enum FlickerEffectPhase {
        Normal,
        Flickering
    }

    /**
     * Scales the sub-flicker progress fed into sine easing; with .6 the progress reaches at most
     * .6, sine gives about .65, so alpha bottoms out near .35.
     */
    public float flickerRange = .6f;

    /**
     * Bounds of the random length of a steady phase, in the same units as delta.
     */
    public float normalPhaseMinimum = .5f;
    public float normalPhaseMaximum = 4f;

    public float flickerPhaseMinimum = .1f;
    public float flickerPhaseMaximum = .3f;

    /**
     * Upper bound of each sub-flicker's random duration, drawn from 0 up to this value.
     */
    public float flickerSpeed = .04f;


    /**
     * Time since the current phase began, reset to 0 on every phase switch.
     */
    private float stateTime = 0f;
    private FlickerEffectPhase phase = FlickerEffectPhase.Normal;
    /**
     * Starts at 0, so the very first update moves straight into the flicker phase.
     */
    private float currentNormalPhaseTime = 0;
    private float currentFlickerPhaseTime = 0;
    private float currentFlickerDuration = 0;
    private float currentFlickerTime;

    @Override
    public void update(float delta) {
        stateTime += delta;

        if (phase == FlickerEffectPhase.Normal) {
            if (stateTime >= currentNormalPhaseTime) {
                stateTime = 0;
                phase = FlickerEffectPhase.Flickering;

                currentFlickerPhaseTime = RandomGenerator.random(flickerPhaseMinimum, flickerPhaseMaximum);
            }
        }
        else if (phase == FlickerEffectPhase.Flickering) {
            if (stateTime <= currentFlickerPhaseTime) {
                currentFlickerTime += delta;
                // On the first flicker step the duration is still 0, so a duration is drawn
                // immediately; after the reset, progress is 0 and alpha is 1.
                if (currentFlickerTime >= currentFlickerDuration) {
                    currentFlickerTime = 0;

                    currentFlickerDuration = RandomGenerator.random(0f, flickerSpeed);
                }

                float alpha = 1.0f - Interpolation.sine.apply(flickerRange * (currentFlickerTime / currentFlickerDuration));

                owner.tint = Color.toFloatBits(1f, 1f, 1f, alpha);
            }
            else if (stateTime >= currentFlickerPhaseTime) {
                stateTime = 0;
                phase = FlickerEffectPhase.Normal;

                owner.tint = Color.toFloatBits(1f, 1f, 1f, 1f);

                currentNormalPhaseTime = RandomGenerator.random(normalPhaseMinimum, normalPhaseMaximum);
            }
        }
    }

    @Override
    public LightEffect getClone() {
        // Copies only the tuning values; timers and phase start fresh and the owner is unset, so
        // the clone needs setOwner.
        FlickerEffect r = new FlickerEffect();
        r.flickerPhaseMinimum = this.flickerPhaseMinimum;
        r.flickerPhaseMaximum = this.flickerPhaseMaximum;
        r.normalPhaseMinimum = this.normalPhaseMinimum;
        r.normalPhaseMaximum = this.normalPhaseMaximum;
        r.flickerSpeed = this.flickerSpeed;
        r.flickerRange = this.flickerRange;
        return r;
    }
}
