/*
 * A data-type trigger that records which map environment applies, starting from EngineRoom.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.utils.IntVector2;

public class EnvironmentTrigger extends Trigger {
    /**
     * This is an enum constant, so the clone can hand over the same value directly.
     */
    public Map.MapEnvironment mapEnvironment = Map.MapEnvironment.EngineRoom;

    public EnvironmentTrigger () {
        this.type = TriggerType.Data;
        this.iconNumber = ICON_MISC;
    }

    @Override
    public String getName () {
        return "Environment Trigger";
    }

    /**
     * The clone builds a new position vector and carries over the environment. Its type stays the
     * constructor's Data value.
     */
    @Override
    public Trigger clone () {
        EnvironmentTrigger out = new EnvironmentTrigger();
        out.position = new IntVector2(position.x, position.y);
        out.mapEnvironment = this.mapEnvironment;
        return out;
    }
}
