/*
 * Met once the attribute given through setAttribute reports itself finished; with no attribute
 * set, the check throws a NullPointerException.
 */
package com.alrovel.halfway.objects.triggers.conditions.attribute;

import com.alrovel.halfway.objects.triggers.conditions.AttributeCondition;

public class AttributeFinishedCondition extends AttributeCondition {

	@Override
	public boolean isConditioneMet() {
		return attribute.isFinished();
	}

	@Override
	public AttributeConditions getConditionEnum(){
		return AttributeConditions.AttributeFinished;
	}
}
