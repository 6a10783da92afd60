/*
 * Times a brief shield visual: the constructor picks a duration by effect type, and each update
 * fades color alpha along an easing curve chosen by type, then switches the type to Remove once
 * the duration is used up.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.alrovel.halfway.utils.IntVector2;

public class ShieldEffect {
    public enum ShieldEffectType {
        Hit,
        Explode,
        Recharge,
        Remove
    }
    public IntVector2 position = new IntVector2();
    public ShieldEffectType effectType;
    public float stateTime;
    public float duration;
    public float alpha;
    public Color color = new Color(Color.WHITE);
    public String shieldType;

    public ShieldEffect(ShieldEffectType type) {
        effectType = type;

        if (type == ShieldEffectType.Explode) {
            duration = 0.6f;
        } else if (type == ShieldEffectType.Hit) {
            duration = 0.6f;
        } else if (type == ShieldEffectType.Recharge) {
            duration = 1.5f;
            // Recharge starts fully transparent until the first update sets its alpha.
            color.a = 0;
        }
    }

    public void update(float delta) {
        stateTime += delta;

        // Fraction of the duration elapsed; for example, a Hit at stateTime 0.3 gives 0.5, pow3In
        // yields 0.125, so alpha becomes 0.875.
        alpha = stateTime/duration;

        if (effectType == ShieldEffectType.Hit) {
            color.a = 1 - Interpolation.pow3In.apply(alpha);
        } else if (effectType == ShieldEffectType.Explode) {
            color.a = 1 - Interpolation.elasticIn.apply(alpha);
        } else if (effectType == ShieldEffectType.Recharge) {
            color.a = 1 - Interpolation.pow5In.apply(alpha);
        }

        if (stateTime >= duration) {
            effectType = ShieldEffectType.Remove;
        }
    }
}
