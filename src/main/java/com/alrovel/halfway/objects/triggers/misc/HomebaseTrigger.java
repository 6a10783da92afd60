/*
 * A data-type trigger with the homebase icon and no settings, displayed as Homebase. Its clone
 * carries over only the position, through set.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.triggers.Trigger;

public class HomebaseTrigger extends Trigger {
    public HomebaseTrigger () {
        this.type = Trigger.TriggerType.Data;
        this.iconNumber = ICON_HOMEBASE;
    }

    @Override
    public String getName () {
        return "Homebase";
    }

    @Override
    public Trigger clone () {
        HomebaseTrigger out = new HomebaseTrigger();
        out.position.set(position);
        return out;
    }
}
