/*
 * Keeps the unit on its current tile. enter snaps the unit onto that tile and clears the timers,
 * and update moves the state machine to its next state once more than 10 s have passed. It costs
 * no action points.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.objects.Unit;

public class TryWalkAction extends Action {
    float stateTime = 0;
    float waitTime = 0.25f;
    float totalTime = 0;

    private int targetX;
    private int targetY;

    public TryWalkAction(Unit unit) {
        super(unit);
    }

    public void setTarget(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void enter() {
        stateTime = 0;
        totalTime = 0;
        // Re-applying the current tile position snaps any pixel offset back onto the tile.
        unit.setTilePosition(unit.tileX, unit.tileY);

    }

    @Override
    public void update(float delta) {
        stateTime += delta;
        totalTime +=delta;
        if (stateTime >= waitTime) {
        }
        if (totalTime > 10.0f) {
            unit.getStateMachine().goToNextState();
        }
    }

    @Override
    public int getCost() {
        return 0;
    }
}
