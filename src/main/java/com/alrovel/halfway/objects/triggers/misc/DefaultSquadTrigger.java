/*
 * A data-type trigger shown with the squad icon that stores the name of a default squad as a
 * string.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.triggers.Trigger;

public class DefaultSquadTrigger extends Trigger {
    public String defaultSquad;

    public DefaultSquadTrigger () {
        this.type = Trigger.TriggerType.Data;
        this.iconNumber = ICON_SQUAD;
    }

    @Override
    public String getName () {
        return "Default Squad Trigger";
    }

    /**
     * The copy shares the same string reference. Position is written through set on the new
     * trigger's own vector.
     */
    @Override
    public Trigger clone () {
        DefaultSquadTrigger out = new DefaultSquadTrigger();
        out.defaultSquad = this.defaultSquad;
        out.position.set(position);
        return out;
    }
}
