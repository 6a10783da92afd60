/*
 * Lets a unit step partway toward a side-step tile, throw a grenade from there, and return. The
 * first enter (phase Idle) runs stepOut. update moves the unit until it is within 1 px on both
 * axes, then queues this action again, switches to SteppingIn and calls directThrowGrenade.
 * Re-entering runs stepIn, and the second arrival snaps the unit to its tile, idles and waits.
 * set() must supply the grenade, target and side-step tile beforehand.
 */
package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.IntVector2;

public class ThrowGrenadeSideStepAction extends Action {
    private enum SideStepPhase {
        Idle,
        SteppingOut,
        Attacking,
        Retaliate,
        SteppingIn;
    }

    private SideStepPhase phase = SideStepPhase.Idle;
    private IntVector2 sideStep = new IntVector2();
    private Vector2 distanceToTarget = new Vector2();
    private Vector2 directionVector = new Vector2();

    private Grenade grenade;
    private int targetX;
    private int targetY;

    public ThrowGrenadeSideStepAction(Unit unit) {
        super(unit);
    }

    /**
     * sideStep is copied into the action's own vector, so later changes to the caller's vector do
     * not move the side step.
     */
    public void set(Grenade grenade, int targetX, int targetY, IntVector2 sideStep) {
        this.sideStep.set(sideStep);
        this.grenade = grenade;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public IntVector2 getSideStepTarget() {
        return sideStep;
    }

    public void setPhase(SideStepPhase phase) {
        this.phase = phase;
    }

    @Override
    public int getCost() {
        return 1;
    }

    @Override
    public void enter() {
        if (phase == SideStepPhase.Idle) {
            stepOut();
        } else if (phase == SideStepPhase.SteppingIn) {
            stepIn();
        }
        super.enter();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (phase == SideStepPhase.SteppingOut || phase == SideStepPhase.SteppingIn) {
            float x = directionVector.x * unit.movementSpeed * delta;
            float y = directionVector.y * unit.movementSpeed * delta;

            // Clamping per axis stops the final frame from passing the stop point. Example: a step
            // of 5 px with 2 px left moves only 2.
            x = Math.signum(x) * Math.min(Math.abs(x), distanceToTarget.x);
            y = Math.signum(y) * Math.min(Math.abs(y), distanceToTarget.y);

            unit.position.add(x, y);
            distanceToTarget.sub(Math.abs(x), Math.abs(y));
            unit.owner.needsSorting = true;

            // Within 1 px on both axes counts as arrival.
            if (distanceToTarget.x <= 1 && distanceToTarget.y <= 1) {
                if (phase == SideStepPhase.SteppingOut) {
                    // Queuing this action ahead of the throw brings it back afterwards, and enter
                    // then runs stepIn because the phase is SteppingIn.
                    unit.getStateMachine().pushNextStateToFront(this);
                    phase = SideStepPhase.SteppingIn;
                    unit.directThrowGrenade(grenade, targetX, targetY);
                } else {
                    phase = SideStepPhase.Idle;
                    // Restores the exact pixel position of the tile, so no sub-pixel drift remains
                    // after the return.
                    unit.position.set(unit.tileX * 32, unit.tileY * 32);
                    unit.setStance("Idle");
                    unit.wait(0.2f);
                }
            }
        }
    }

    private void stepOut() {
        phase = SideStepPhase.SteppingOut;
        // The target is 75% of the way to the side-step tile. Example: from (32, 32) toward tile
        // (2, 1): (64, 32) minus (32, 32) is (32, 0), scaled to (24, 0).
        distanceToTarget.set(sideStep.x * 32, sideStep.y * 32);
        distanceToTarget.sub(unit.position);
        distanceToTarget.scl(0.75f);
        directionVector.set(distanceToTarget);
        directionVector.nor();
        distanceToTarget.x = Math.abs(distanceToTarget.x);
        distanceToTarget.y = Math.abs(distanceToTarget.y);

        unit.lookAt(sideStep.x, sideStep.y);
        unit.setStance("Run");
    }

    private void stepIn() {
        phase = SideStepPhase.SteppingIn;
        distanceToTarget.set(unit.tileX * 32, unit.tileY * 32);
        distanceToTarget.sub(unit.position);
        directionVector.set(distanceToTarget);
        directionVector.nor();
        distanceToTarget.x = Math.abs(distanceToTarget.x);
        distanceToTarget.y = Math.abs(distanceToTarget.y);

        // Direction is computed from the side-step tile toward the home tile, so the unit faces
        // the way it runs back.
        int dir = AIHelper.getDirection8D(sideStep.x, sideStep.y, unit.tileX, unit.tileY);
        unit.setDirection(dir);
        unit.setStance("Run");
    }
}
