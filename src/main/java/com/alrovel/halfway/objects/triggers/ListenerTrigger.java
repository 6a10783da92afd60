/*
 * Base for polling listeners: update adds delta to stateTime and calls execute the first time
 * conditionMet is true, then latches triggered so execute is not reached again from here.
 */
package com.alrovel.halfway.objects.triggers;

public abstract class ListenerTrigger extends Trigger {

    protected float stateTime;

    protected boolean triggered;

    @Override
    public void update(float delta) {
        stateTime += delta;
        if (conditionMet() && !triggered) {
            execute();
            triggered = true;
        }
    }

    public abstract boolean conditionMet();
    public abstract void execute();
}
