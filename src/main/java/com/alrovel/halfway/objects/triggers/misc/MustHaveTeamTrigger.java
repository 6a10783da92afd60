/*
 * A data-type marker trigger with the squad icon and no fields, displayed as Must Have Team. Its
 * clone copies position through set.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.triggers.Trigger;

public class MustHaveTeamTrigger extends Trigger {
    public MustHaveTeamTrigger () {
        this.type = Trigger.TriggerType.Data;
        this.iconNumber = ICON_SQUAD;
    }

    @Override
    public String getName () {
        return "Must Have Team";
    }

    @Override
    public Trigger clone () {
        MustHaveTeamTrigger out = new MustHaveTeamTrigger();
        out.position.set(position);
        return out;
    }
}
