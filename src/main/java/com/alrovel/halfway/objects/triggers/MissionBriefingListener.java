/*
 * Listener-type trigger holding one linked action that runs only when execute is called from
 * outside; it extends Trigger directly, so update is the empty base method and no condition is
 * polled. clone copies position, activation and the action reference but not actionIndex, and the
 * i arguments are ignored since there is a single link.
 */
package com.alrovel.halfway.objects.triggers;

import com.alrovel.halfway.objects.TriggerLinkOwner;

public class MissionBriefingListener extends Trigger implements TriggerLinkOwner {

    TriggerAction action;

    int actionIndex;

    public MissionBriefingListener() {
        type = TriggerType.Listener;
        iconNumber = ICON_CONDITIONLISTENER;
    }

    @Override
    public String getName() {
        return "Mission Briefing Listener";
    }

    public void execute() {
        action.execute();
    }

    @Override
    public Trigger clone() {
        MissionBriefingListener r = new MissionBriefingListener();
        r.position.set(position);
        r.activated = activated;
        r.action = action;
        return r;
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
