/*
 * The single yes/no check that the attribute, general and trigger condition families each
 * implement.
 */
package com.alrovel.halfway.objects.triggers.conditions;

public interface Condition {

	public boolean isConditioneMet();

}
