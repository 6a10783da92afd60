/*
 * Holds one float per tile and implements the three stamp writes on it; stampMax compares
 * magnitudes, so a strong negative weight can win.
 */
package com.alrovel.halfway.ai.map;

public class InfluenceValue implements AbstractInfluenceValue
{
    public float value = 0.f;

    public InfluenceValue() { }

    @Override public final void stampSet(float weight) { value = weight; }
    @Override public final void stampAdditive(float weight) { value += weight; }
    @Override
    public final void stampMax(float weight)
    {
        // Example: a value of -5 survives stampMax(4) and stampMax(5), while stampMax(-6) replaces
        // it.
        boolean newMax = Math.abs(weight) > Math.abs(value);
        if (newMax)
            value = weight;
    }

    @Override public final void reset() { value = 0; }

    @Override public float getFloat() { return value; }
    @Override public float getAbsFloat() { return Math.abs(value); }
}
