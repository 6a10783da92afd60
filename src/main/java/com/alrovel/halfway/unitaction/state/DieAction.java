/*
 * Common interface of the death actions, so callers can pass the killing unit before the action is
 * entered.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.objects.Unit;

public interface DieAction {
	public void setTarget(Unit target);
}
