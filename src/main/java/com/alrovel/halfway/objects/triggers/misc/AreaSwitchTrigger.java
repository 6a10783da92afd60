/*
 * A one-shot trigger that fires when the squad has come to rest inside a rectangle of tiles. It
 * only checks once it is activated and not yet triggered. Then conditionMet waits until every
 * living member is idle, and only after that compares tile positions with the area. When
 * entireSquad is set, all members must be inside; otherwise any one member is enough. execute sets
 * both triggered and finished, and triggered makes every later conditionMet call return false.
 */
package com.alrovel.halfway.objects.triggers.misc;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.Squad;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.AreaTrigger;
import com.alrovel.halfway.objects.triggers.ListenerTrigger;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.IntVector2;

public class AreaSwitchTrigger extends ListenerTrigger implements AreaTrigger {
    /**
     * setArea calls set on this owned rectangle instead of replacing the reference, so the field
     * is never reassigned.
     */
    private IntRectangle area = new IntRectangle();

    public boolean triggered;
    public boolean entireSquad;


    public AreaSwitchTrigger () {
        this.type = Trigger.TriggerType.Misc;
        this.iconNumber = 5;
        this.finished = false;
    }

    @Override
    public boolean conditionMet () {
        if (!activated) return false;
        if (triggered) return false;

        Squad squad = Game.progress.getSquad();
        for (int i = 0; i < squad.getMembers().size; i++) {
            Unit u = squad.getMembers().get(i);
            // Only living members can hold the check back. A dead unit that is not idle does not
            // block it.
            if (u.alive && !u.isIdle()) return false;
        }

        // Every member must be inside here, dead ones included, and an empty squad passes.
        // Example: one unit inside the area and one outside gives false here but true in the else
        // branch.
        if (entireSquad) {
            for (int i = 0; i < squad.getMembers().size; i++) {
                Unit u = squad.getMembers().get(i);
                if (!area.contains(u.tileX, u.tileY)) return false;
            }

            return true;
        } else {
            for (int i = 0; i < squad.getMembers().size; i++) {
                Unit u = squad.getMembers().get(i);
                if (area.contains(u.tileX, u.tileY)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IntRectangle getArea () {
        return area;
    }

    @Override
    public void setArea (IntRectangle area) {
        this.area.set(area);
    }

    @Override
    public void execute () {
        this.triggered = true;
        this.finished = true;
    }

    @Override
    public String getName () {
        return "Area Switch Trigger";
    }

    /**
     * The copy gets a new position vector plus the area, entireSquad and activated. Triggered and
     * finished keep their constructor value of false, so the copy can fire again.
     */
    @Override
    public Trigger clone () {
        AreaSwitchTrigger out = new AreaSwitchTrigger();
        out.position = new IntVector2(position.x, position.y);
        out.setArea(this.getArea());
        out.entireSquad = this.entireSquad;
        out.activated = this.activated;
        return out;
    }
}
