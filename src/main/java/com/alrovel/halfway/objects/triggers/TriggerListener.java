/*
 * Listener with two link slots: slot 0 is the watched trigger handed to the TriggerCondition, slot
 * 1 is the action run when the condition holds. setCondition and setLinkedTrigger(0, ...) each
 * bind the watched trigger to the condition when the other is already present, so either can come
 * first. setAction and getAction are shorthands for slot 1.
 */
package com.alrovel.halfway.objects.triggers;

import com.alrovel.halfway.objects.TriggerLinkOwner;
import com.alrovel.halfway.objects.triggers.conditions.TriggerCondition;

public class TriggerListener extends ListenerTrigger implements TriggerLinkOwner {

    TriggerCondition condition;

    /**
     * Sized 2 to match getLinkedTriggerNumber; any slot index outside 0 and 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    Trigger[] targets = new Trigger[2];
    int[] targetIndices = new int[2];

    public TriggerListener() {
        type = TriggerType.Listener;
        iconNumber = Trigger.ICON_TRIGGERLISTENER;
    }

    public void setAction(TriggerAction action){
        setLinkedTrigger(1, action);
    }

    public TriggerAction getAction() {
        // Slot 1 can be filled with any Trigger through setLinkedTrigger, so this cast throws
        // ClassCastException if it holds something other than an action.
        return (TriggerAction) getLinkedTrigger(1);
    }

    public void setCondition(TriggerCondition condition) {
        this.condition = condition;
        if (targets[0] != null)
            this.condition.setTrigger(targets[0]);
    }

    public TriggerCondition getCondition() {
        return condition;
    }

    @Override
    public String getName() {
        return "Trigger Listener";
    }

    @Override
    public Trigger clone() {
        TriggerListener r = new TriggerListener();
        r.position.set(position);
        r.condition = condition;
        // Copies the slot references but not targetIndices; the shared condition stays bound to
        // the same watched trigger.
        r.targets[0] = targets[0];
        r.targets[1] = targets[1];
        return r;
    }

    @Override
    public boolean conditionMet() {
        return condition.isConditioneMet();
    }

    @Override
    public void execute() {
        ((TriggerAction) targets[1]).execute();
    }

    @Override
    public Trigger getLinkedTrigger(int i) {
        return targets[i];
    }

    @Override
    public void setLinkedTrigger(int i, Trigger trigger) {
        targets[i] = trigger;
        if (i == 0 && condition != null)
            condition.setTrigger(targets[0]);
    }

    @Override
    public int getLinkedTriggerIndex(int i) {
        return targetIndices[i];
    }

    @Override
    public void setLinkedTriggerIndex(int i, int index) {
        targetIndices[i] = index;
    }

    @Override
    public int getLinkedTriggerNumber() {
        return 2;
    }
}
