/*
 * State bound to one unit, which subclasses reach through the protected unit field.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.objects.Unit;

public class UnitState extends State {
    protected Unit unit;

    public UnitState(Unit unit) {
        this.unit = unit;
    }
}
