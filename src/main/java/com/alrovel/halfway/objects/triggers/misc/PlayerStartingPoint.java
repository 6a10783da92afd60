/*
 * A data-type trigger that marks where a player unit starts, holding a unit number, a stance
 * string and a direction.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.utils.IntVector2;

public class PlayerStartingPoint extends Trigger {
    public int unitNumber;
    /**
     * Stance starts as Idle, while unitNumber and direction start at zero.
     */
    public String stance = "Idle";
    public int direction;

    public PlayerStartingPoint () {
        this.type = Trigger.TriggerType.Data;
        this.iconNumber = ICON_PLAYERSTART;
    }

    @Override
    public String getName () {
        return "Player Starting Point";
    }

    /**
     * The copy gets a new position vector and every field, type included.
     */
    @Override
    public Trigger clone () {
        PlayerStartingPoint s = new PlayerStartingPoint();
        s.position = new IntVector2(position.x, position.y);
        s.unitNumber = this.unitNumber;
        s.type = this.type;
        s.stance = this.stance;
        s.direction = this.direction;
        return s;
    }
}
