/*
 * A misc-type trigger that links to one game object as a turret target and carries a delay value.
 * The link is read and set through the ObjectLinkOwner methods. An integer index is stored beside
 * the object reference.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.ObjectLinkOwner;
import com.alrovel.halfway.objects.triggers.Trigger;

public class MovingTurretTargetTrigger extends Trigger implements ObjectLinkOwner {
    public float delay;
    GameObject target;
    /**
     * The index is set separately from target, and nothing here keeps the two in step. The clone
     * does not copy it, so it starts at zero.
     */
    int targetIndex;

    public MovingTurretTargetTrigger () {
        this.type = Trigger.TriggerType.Misc;
        this.iconNumber = 5;
    }

    @Override
    public String getName () {
        return "Moving Turret Target Trigger";
    }

    @Override
    public Trigger clone () {
        MovingTurretTargetTrigger out = new MovingTurretTargetTrigger();
        out.position.set(position);
        out.delay = this.delay;
        // The copy points at the same target object, not a duplicate of it.
        out.target = this.target;

        return out;
    }

    @Override public GameObject getLinkedItem () {
        return target;
    }

    @Override public void setLinkedItem (GameObject item) {
        this.target = item;
    }

    public int getLinkedItemIndex () {
        return targetIndex;
    }

    public void setLinkedItemIndex (int index) {
        this.targetIndex = index;
    }
}
