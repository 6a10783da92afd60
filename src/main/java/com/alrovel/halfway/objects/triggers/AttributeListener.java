/*
 * Listener trigger linking one game item and one action, firing the action once through
 * ListenerTrigger.update when its attribute condition holds. The condition is bound to the
 * target's first attribute; setCondition and setLinkedItem each perform that binding when the
 * other value is already present, so they can be called in either order. The index fields store
 * link positions kept next to the references, and the i arguments of the trigger-link methods are
 * ignored because there is exactly one linked action.
 */
package com.alrovel.halfway.objects.triggers;

import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.ObjectLinkOwner;
import com.alrovel.halfway.objects.TriggerLinkOwner;
import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.triggers.conditions.AttributeCondition;

public class AttributeListener extends ListenerTrigger implements ObjectLinkOwner, TriggerLinkOwner {

    AttributeCondition condition;

    TriggerAction action;

    GameItem target;

    int targetIndex;
    int actionIndex;

    public AttributeListener() {
        type = TriggerType.Listener;
        iconNumber = Trigger.ICON_ATTRIBUTELISTENER;
    }

    public void setCondition(AttributeCondition condition) {
        this.condition = condition;
        // Binds only when a target exists; otherwise setLinkedItem does the binding later.
        if (target != null)
            this.condition.setAttribute((Attribute) target.getAttributes().first());
    }

    public AttributeCondition getCondition() {
        return condition;
    }

    @Override
    public String getName() {
        return "Attribute Listener";
    }

    @Override
    public Trigger clone() {
        AttributeListener r = new AttributeListener();
        r.position.set(position);
        // The clone shares the same condition, action and target objects with this listener;
        // targetIndex and actionIndex are not copied.
        r.condition = condition;
        r.action = action;
        r.target = target;
        return r;
    }

    @Override
    public boolean conditionMet() {
        // Dereferences condition directly, so a condition must be set before update runs.
        return condition.isConditioneMet();
    }

    @Override
    public void execute() {
        action.execute();
    }

    @Override
    public GameObject getLinkedItem() {
        return target;
    }

    @Override
    public void setLinkedItem(GameObject obj) {
        // A null object leaves the previous target and condition binding untouched.
        if (obj == null)
            return;
        // The cast requires a GameItem; any other GameObject throws ClassCastException.
        target = (GameItem) obj;
        if (condition != null)
            condition.setAttribute((Attribute) target.getAttributes().first());
    }

    @Override
    public int getLinkedItemIndex() {
        return targetIndex;
    }

    @Override
    public void setLinkedItemIndex(int i) {
        targetIndex = i;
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

    @Override
    public int getLinkedTriggerNumber() {
        return 1;
    }
}
