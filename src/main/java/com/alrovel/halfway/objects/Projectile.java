/*
 * Shared state for shots: current phase, type name, elapsed time, a removal flag set when
 * finished, and a hit flag.
 */
package com.alrovel.halfway.objects;

public abstract class Projectile {

    public enum ProjectilePhase {
        // State
        Flying, Spark, Remove,
    }

    public ProjectilePhase phase;
    public String type;
    public float stateTime = 0f;
    public boolean removeBullet;
    public boolean hitShot;

    public abstract void update(float deltaTime);
}
