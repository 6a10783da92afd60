/*
 * Base for conditions that test an Attribute. getConditionFromEnum builds the subclass for a
 * constant. setAttribute must then supply the attribute before isConditioneMet runs, because
 * subclasses read the field directly.
 */
package com.alrovel.halfway.objects.triggers.conditions;

import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.triggers.conditions.attribute.AttributeFinishedCondition;

public abstract class AttributeCondition implements Condition{
	public static enum AttributeConditions{
		AttributeFinished,
	}

	/**
	 * Labels listed in the same order as the AttributeConditions constants, one per constant.
	 */
	public static String[] attributeConditionsString = new String[]{
		"Attribute finished",
	};

	protected Attribute attribute;

	public AttributeCondition(){}

	public void setAttribute(Attribute attribute){
		this.attribute = attribute;
	}

	public abstract AttributeConditions getConditionEnum();

	public static AttributeCondition getConditionFromEnum(AttributeConditions attributeConditionsType){
		if(attributeConditionsType == AttributeConditions.AttributeFinished)
			return new AttributeFinishedCondition();

		// Reached only for a null argument, since the single constant is handled above.
		return null;
	}
}
