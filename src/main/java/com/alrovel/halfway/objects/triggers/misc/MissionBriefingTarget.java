/*
 * A data-type trigger holding a unit name, a stance string and an integer direction for a mission
 * briefing. Its clone copies all three, along with the type and a new position vector.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.utils.IntVector2;

public class MissionBriefingTarget extends Trigger {
    public String unitName;
    public String stance;
    /**
     * This is a plain int, and nothing here limits its range.
     */
    public int direction;

    public MissionBriefingTarget () {
        this.type = Trigger.TriggerType.Data;
        this.iconNumber = 3;
        // The trigger starts unfinished, and nothing in this class changes that.
        this.finished = false;
    }

    @Override
    public String getName () {
        return "Mission Briefing Target";
    }

    @Override
    public Trigger clone () {
        MissionBriefingTarget s = new MissionBriefingTarget();
        s.position = new IntVector2(position.x, position.y);
        s.unitName = this.unitName;
        s.type = this.type;
        s.stance = this.stance;
        s.direction = this.direction;
        return s;
    }
}
