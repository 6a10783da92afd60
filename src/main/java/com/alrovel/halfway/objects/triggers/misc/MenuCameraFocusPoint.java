/*
 * A misc-type trigger with no settings of its own, displayed as Menu Camera Focus Point. Its clone
 * gets a new position vector and keeps the same type.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.utils.IntVector2;

public class MenuCameraFocusPoint extends Trigger {
    public MenuCameraFocusPoint () {
        this.type = Trigger.TriggerType.Misc;
        this.iconNumber = ICON_MISC;
    }

    @Override
    public String getName () {
        return "Menu Camera Focus Point";
    }

    @Override
    public Trigger clone () {
        MenuCameraFocusPoint s = new MenuCameraFocusPoint();
        s.position = new IntVector2(position.x, position.y);
        s.type = this.type;
        return s;
    }
}
