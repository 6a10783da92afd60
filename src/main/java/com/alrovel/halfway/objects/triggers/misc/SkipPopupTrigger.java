/*
 * A misc-type trigger with no settings, displayed as Skip Popup Trigger. Its clone copies position
 * into a new vector and carries the type across.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.utils.IntVector2;

public class SkipPopupTrigger extends Trigger {
    public SkipPopupTrigger () {
        this.type = Trigger.TriggerType.Misc;
        this.iconNumber = ICON_MISC;
    }

    @Override
    public String getName () {
        return "Skip Popup Trigger";
    }

    @Override
    public Trigger clone () {
        SkipPopupTrigger s = new SkipPopupTrigger();
        s.position = new IntVector2(position.x, position.y);
        s.type = this.type;
        return s;
    }
}
