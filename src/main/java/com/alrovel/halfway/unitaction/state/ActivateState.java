/*
 * An action that costs nothing and, as soon as it is entered, sends its unit straight back to
 * idle.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.objects.Unit;

public class ActivateState extends Action {

    public ActivateState(Unit unit) {
        super(unit);
    }

    @Override
    public void enter() {
        unit.idle();
    }


    @Override
    public int getCost() {
        return 0;
    }
}
