/*
 * Finished-state contract implemented by Trigger, readable and settable from outside.
 */
package com.alrovel.halfway.objects.triggers;

public interface TriggerEvent {

    boolean isFinished();
    void setFinished(boolean finished);
}
