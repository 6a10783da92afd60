/*
 * A data-type marker trigger with no fields, displayed as Tutorial.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.triggers.Trigger;

public class TutorialTrigger extends Trigger {
    public TutorialTrigger () {
        this.type = Trigger.TriggerType.Data;
        this.iconNumber = ICON_MISC;
    }

    @Override
    public String getName () {
        return "Tutorial";
    }

    /**
     * The covariant return type lets callers get a TutorialTrigger from clone without a cast.
     */
    @Override
    public TutorialTrigger clone () {
        TutorialTrigger out = new TutorialTrigger();
        out.position.set(position);
        return out;
    }
}
