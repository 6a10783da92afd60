/*
 * An enemy-type trigger with the rift icon and no settings. Its clone builds a new position vector
 * and copies the type, so a changed type is kept.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.utils.IntVector2;

public class RiftTrigger extends Trigger {
    public RiftTrigger () {
        this.type = Trigger.TriggerType.Enemy;
        this.iconNumber = ICON_RIFT;
    }

    @Override
    public String getName () {
        return "Rift Trigger";
    }

    @Override
    public Trigger clone () {
        RiftTrigger s = new RiftTrigger();
        s.position = new IntVector2(position.x,position.y);
        s.type = this.type;
        return s;
    }
}
