/*
 * Defines one influence cell: three ways to write a weight, a clear, and reads of the value as-is
 * or as its magnitude.
 */
package com.alrovel.halfway.ai.map;

public interface AbstractInfluenceValue
{
    public void stampSet(float weight);
    public void stampAdditive(float weight);
    public void stampMax(float weight);
    public void reset();

    public float getFloat();
    public float getAbsFloat();
}
