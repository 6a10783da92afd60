/*
 * Base for effects that last a number of turns. begin() starts the effect and newTurn() counts
 * turns and ends it once; subclasses supply the begin, per-turn and end steps.
 */
package com.alrovel.halfway.game.item.buff;

import com.alrovel.halfway.objects.Unit;

public abstract class Buff {

    public enum BuffState {
        Active,
        Expired
    }

    protected int currentTurn = 0;
    protected int forTurns;
    protected Unit owner;

    public BuffState buffState = BuffState.Active;

    public Buff(int forTurns) {
        this.forTurns = forTurns;
    }

    public void begin() {
        onBeginBuff();
    }

    public void setOwner(Unit owner) {
        this.owner = owner;
    }

    public void newTurn() {

        if(buffState != BuffState.Active)
            return;

        currentTurn++;

        onNewTurn();

        // With forTurns 2 the buff ends on the second newTurn(): currentTurn goes to 1, then to 2,
        // which meets 2. The state turns Expired before onEndBuff, so later calls return early.
        if(currentTurn >= forTurns) {
            buffState = BuffState.Expired;
            onEndBuff();
        }

    }

    public int getDuration() {
        return forTurns;
    }

    protected abstract void onBeginBuff();

    protected abstract void onEndBuff();

    protected abstract void onNewTurn();
}
