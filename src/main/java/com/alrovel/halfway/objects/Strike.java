/*
 * Marks a hit that lasts half a second: update adds up time and switches the phase to Remove at
 * 0.5 s.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.math.Vector2;

public class Strike {
    public enum StrikePhase {
        Hit,
        Remove
    }
    public Vector2 position = new Vector2();
    public float stateTime = 0;
    public StrikePhase phase = StrikePhase.Hit;

    public void update(float delta) {
        stateTime += delta;

        if (stateTime >= 0.5f) {
            phase = StrikePhase.Remove;
        }
    }
}
