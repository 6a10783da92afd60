/*
 * A trigger condition that holds once its trigger reports finished, and identifies itself with the
 * TriggerFinished condition value.
 */
package com.alrovel.halfway.objects.triggers.conditions.trigger;

import com.alrovel.halfway.objects.triggers.conditions.TriggerCondition;

public class TriggerFinishedCondition extends TriggerCondition {
    @Override
    public boolean isConditioneMet () {
        return trigger.isFinished();
    }

    @Override
    public TriggerConditions getConditionEnum () {
        return TriggerConditions.TriggerFinished;
    }
}
