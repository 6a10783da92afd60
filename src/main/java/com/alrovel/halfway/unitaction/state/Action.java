/*
 * Base for a unit's actions: a UnitState bound to one Unit that also reports its cost through
 * getCost, with ActionType naming the kinds of action.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.objects.Unit;

public abstract class Action extends UnitState {

    public static enum ActionType {
        Attack,
        Defend,
        Die,
        Hit,
        Idle,
        Interact,
        LookAt,
        NoAction,
        ReloadWeapon,
        SideStep,
        TryWalk,
        Wait,
        Walk,
        Activate,
        ThrowGrenade,
        UseItem,
        Retaliate,
        ThrowGrenadeSideStep
    }

    public Action(Unit unit) {
        super(unit);
    }

    public abstract int getCost();
}
