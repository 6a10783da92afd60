/*
 * Base for conditions that watch another Trigger. getConditionFromEnum creates the subclass for a
 * constant, and setTrigger must supply the watched trigger before isConditioneMet is called.
 */
package com.alrovel.halfway.objects.triggers.conditions;

import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.conditions.trigger.TriggerFinishedCondition;

public abstract class TriggerCondition implements Condition{
	public static enum TriggerConditions{
		TriggerFinished,
	}

	/**
	 * One label per TriggerConditions constant, in the same order.
	 */
	public static String[] triggerConditionsString = new String[]{
		"Trigger finished",
	};

	protected Trigger trigger;

	public TriggerCondition(){}

	public void setTrigger(Trigger trigger){
		this.trigger = trigger;
	}

	public abstract TriggerConditions getConditionEnum();

	public static TriggerCondition getConditionFromEnum(TriggerConditions triggerConditionsType){
		if(triggerConditionsType == TriggerConditions.TriggerFinished)
			return new TriggerFinishedCondition();

		// Reached only for a null argument, since the single constant has a branch above.
		return null;
	}
}
