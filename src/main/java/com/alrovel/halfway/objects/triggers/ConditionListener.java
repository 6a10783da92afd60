/*
 * Runs its linked action once a general condition becomes true, but only while the listener is
 * activated. setCondition registers this listener as the condition's owner. Repeat firing is
 * blocked twice over: by the executed flag checked in conditionMet and by the triggered latch in
 * ListenerTrigger.update.
 */
package com.alrovel.halfway.objects.triggers;

import com.alrovel.halfway.objects.TriggerLinkOwner;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;

public class ConditionListener extends ListenerTrigger implements TriggerLinkOwner {

    GeneralCondition condition;

    TriggerAction action;

    int actionIndex;

    /**
     * Set by execute; keeps conditionMet false afterwards regardless of the condition.
     */
    private boolean executed = false;

    public ConditionListener() {
        type = TriggerType.Listener;
        iconNumber = Trigger.ICON_CONDITIONLISTENER;
    }

    public void setCondition(GeneralCondition condition) {
        this.condition = condition;
        this.condition.setOwner(this);
    }

    public GeneralCondition getCondition() {
        return condition;
    }

    @Override
    public String getName() {
        return "Condition Listener";
    }

    @Override
    public Trigger clone() {
        ConditionListener r = new ConditionListener();
        r.position.set(position);
        // The condition is shared, not re-owned, so its owner stays the original listener;
        // executed and actionIndex are not copied.
        r.condition = condition;
        r.action = action;
        r.activated = activated;
        return r;
    }

    @Override
    public void setActivated(boolean a) {
        super.setActivated(a);
    }

    @Override
    public boolean conditionMet() {
        // Activation and execution are checked first, so an inactive or spent listener never
        // evaluates the condition.
        if (!activated || executed)
            return false;
        return condition.isConditioneMet();
    }

    @Override
    public void execute() {
        action.execute();
        executed = true;
    }

    @Override
    public int getLinkedTriggerNumber() {
        return 1;
    }

    @Override
    public Trigger getLinkedTrigger(int i) {
        return action;
    }

    @Override
    public void setLinkedTrigger(int i, Trigger trigger) {
        action = (TriggerAction) trigger;
    }

    @Override
    public int getLinkedTriggerIndex(int i) {
        return actionIndex;
    }

    @Override
    public void setLinkedTriggerIndex(int i, int index) {
        actionIndex = index;
    }
}
