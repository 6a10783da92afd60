/*
 * Runs an attack from a side-step tile. The unit moves three quarters of the way toward that tile,
 * triggers a direct attack, and then returns to its own tile. The first enter (phase Idle) calls
 * stepOut. update moves the unit each frame. On arrival it queues this same action again, switches
 * to SteppingIn and launches the attack. When the action is re-entered, stepIn plans the way back,
 * and the second arrival snaps the unit onto its tile and waits. setTarget, and the rolls if
 * needed, must be set before the first enter.
 */
package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.IntVector2;

public class SideStepAction extends Action {
    private enum SideStepPhase {
        Idle,
        SteppingOut,
        Attacking,
        Retaliate,
        SteppingIn;
    }

    private SideStepPhase phase = SideStepPhase.Idle;
    private Unit target;
    private IntVector2 sideStep = new IntVector2();
    private Vector2 distanceToTarget = new Vector2();
    private Vector2 directionVector = new Vector2();
    private int roll;
    private int retaliateRoll;

    public SideStepAction(Unit unit) {
        super(unit);
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }

    public void setRetaliateRoll(int retaliateRoll) {
        this.retaliateRoll = retaliateRoll;
    }

    public void setTarget(Unit target, IntVector2 sideStep) {
        this.target = target;
        this.sideStep.set(sideStep);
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

            // Each axis step is clamped to the distance left, so the unit never overshoots.
            // Example: direction (0.6, 0.8), speed 100 and delta 0.1 give (6, 8); if only 4 px
            // remain on x, x becomes 4.
            x = Math.signum(x) * Math.min(Math.abs(x), distanceToTarget.x);
            y = Math.signum(y) * Math.min(Math.abs(y), distanceToTarget.y);

            unit.position.add(x, y);
            // distanceToTarget holds the absolute distance left on each axis, so it shrinks by the
            // absolute distance moved.
            distanceToTarget.sub(Math.abs(x), Math.abs(y));
            unit.owner.needsSorting = true;

            // Being within 1 px on both axes counts as arrival.
            if (distanceToTarget.x <= 1 && distanceToTarget.y <= 1) {
                if (phase == SideStepPhase.SteppingOut) {
                    // Queued to the front before the attack, so the machine comes back here
                    // afterwards; enter then sees SteppingIn and calls stepIn.
                    unit.getStateMachine().pushNextStateToFront(this);
                    phase = SideStepPhase.SteppingIn;
                    unit.getAttackingAction().setRetaliateRoll(retaliateRoll);
                    unit.directAttack(target, roll);
                } else {
                    phase = SideStepPhase.Idle;
                    // Snaps to the exact tile position (32 px per tile), dropping the up to 1 px
                    // left over.
                    unit.position.set(unit.tileX * 32, unit.tileY * 32);
                    unit.setStance("Idle");
                    unit.wait(0.2f);
                }
            }
        }
    }

    private void stepOut() {
        phase = SideStepPhase.SteppingOut;
        // Example: unit at (64, 64), side step (3, 2): target (96, 64), delta (32, 0), scaled to
        // (24, 0), direction (1, 0). The unit stops 8 px short of the tile.
        distanceToTarget.set(sideStep.x * 32, sideStep.y * 32);
        distanceToTarget.sub(unit.position);
        distanceToTarget.scl(0.75f);
        directionVector.set(distanceToTarget);
        directionVector.nor();
        // Made absolute only after the direction is taken, so the direction keeps its sign while
        // the distance holds magnitudes.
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

        // Faces from the side-step tile toward the unit's own tile, which is the way it now runs.
        int dir = AIHelper.getDirection8D(sideStep.x, sideStep.y, unit.tileX, unit.tileY);
        unit.setDirection(dir);
        unit.setStance("Run");
    }
}
