/*
 * Shot-trail variant of Projectile that shows a line from start to target, fades its alpha from 1
 * to 0, then waits briefly before setting removeBullet. Its own phase drives the inherited
 * projectile phase: FadeIn pairs with Flying, FadeOut with Spark, and Remove with Remove.
 */
package com.alrovel.halfway.objects;

import com.badlogic.gdx.math.Vector2;

public class SniperEffect extends Projectile {
    public enum SniperEffectPhase {
        FadeIn,
        FadeOut,
        Remove
    }
    public Vector2 start = new Vector2();
    public Vector2 target = new Vector2();
    public float shotLength = 0.2f;
    public float removeDelay = 0f;
    public float hitTime;
    public float alpha;
    public SniperEffectPhase sniperPhase;
    public Bullet parentBullet;

    public SniperEffect(String soundFile, boolean hit, float startX, float startY, float endX, float endY, float bulletDelay, Bullet bullet) {
        type = soundFile;
        hitShot = hit;
        parentBullet = bullet;
        target.set(endX, endY);
        start.set(startX, startY);
        sniperPhase = SniperEffectPhase.FadeIn;
        phase = ProjectilePhase.Flying;
        // The caller's bulletDelay replaces the 0.2 default as the length of the fade-out.
        shotLength = bulletDelay;
    }

    @Override
    public void update(float delta) {
        stateTime += delta;

        if (sniperPhase == SniperEffectPhase.FadeIn) {
            alpha = 1f;
            // After adding a non-negative delta stateTime is never below 0, so FadeIn lasts
            // exactly one update.
            if (stateTime >= 0) {
                stateTime = 0;
                sniperPhase = SniperEffectPhase.FadeOut;
                phase = ProjectilePhase.Spark;
            }
        } else if (sniperPhase == SniperEffectPhase.FadeOut) {
            // Linear fade; with shotLength 0.2 and stateTime 0.05, alpha is 1 - 0.25 = 0.75.
            alpha = 1f-stateTime/shotLength;
            if (stateTime >= shotLength) {
                stateTime = 0;
                sniperPhase = SniperEffectPhase.Remove;
                phase = ProjectilePhase.Remove;
                alpha = 0;
            }
        } else if (sniperPhase == SniperEffectPhase.Remove) {
            removeDelay += delta;
            if (removeDelay >= 0.05f) {
                removeBullet = true;
            }
        }
    }
}
