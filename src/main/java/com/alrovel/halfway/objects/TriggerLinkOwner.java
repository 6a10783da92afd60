/*
 * Contract for objects holding indexed trigger links, each with a readable and writable trigger
 * and a stored index.
 */
package com.alrovel.halfway.objects;

import com.alrovel.halfway.objects.triggers.Trigger;

public interface TriggerLinkOwner {
    int getLinkedTriggerNumber();
    Trigger getLinkedTrigger(int index);
    void setLinkedTrigger(int index, Trigger trigger);
    int getLinkedTriggerIndex(int index);
    void setLinkedTriggerIndex(int trigger, int layerIndex);
}
