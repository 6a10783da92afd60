/*
 * A data-type trigger shown with the misc icon that holds no settings of its own. Its clone
 * carries over a new position vector and the type.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.utils.IntVector2;

public class DeactivateSkillsTrigger extends Trigger {
    public DeactivateSkillsTrigger () {
        this.type = Trigger.TriggerType.Data;
        this.iconNumber = ICON_MISC;
    }

    @Override
    public String getName () {
        return "Deactivate Skills Trigger";
    }

    /**
     * The type is copied explicitly, so a type changed after construction survives cloning.
     */
    @Override
    public Trigger clone () {
        DeactivateSkillsTrigger out = new DeactivateSkillsTrigger();
        out.position = new IntVector2(position.x, position.y);
        out.type = this.type;
        return out;
    }
}
