/*
 * Base for per-frame light behaviours: subclasses receive their Light through setOwner and modify
 * it in update(delta).
 */
package com.alrovel.halfway.objects.lighteffect;

import com.alrovel.halfway.objects.Light;

public abstract class LightEffect {

    protected Light owner;


    public abstract void update(float delta);

    public abstract LightEffect getClone();

    public void setOwner(Light owner) {
        this.owner = owner;
    }
}
