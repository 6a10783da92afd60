/*
 * Buff that shifts one unit attribute by a fixed amount while active and reverses the shift when
 * it ends. onBeginBuff adds amount to the owner's attribute, and onEndBuff subtracts it and then
 * calls the optional finish listener. The owner must be set before begin() and must still be the
 * same unit at expiry.
 */
package com.alrovel.halfway.game.item.buff;

import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Log;

public class AttributeBuff extends Buff {

    protected Unit.UnitAttribute attribute;
    protected int amount;

    protected AttributeBuffListener onFinishListener;

    public AttributeBuff(Unit.UnitAttribute attribute, int amount, int forTurns) {

        super(forTurns);

        this.attribute = attribute;
        this.amount = amount;

    }

    public void setOnFinishListener(AttributeBuffListener listener) {
        onFinishListener = listener;
    }

    @Override
    protected void onBeginBuff() {
        owner.adjustAttribute(attribute, amount, null, true);
        Log.log("Buffs", attribute.toString() + " started with adjustment of " + amount);
    }

    @Override
    protected void onEndBuff() {
        // Subtracting the same amount undoes the begin step, for example +2 at begin and -2 here;
        // the listener runs only after the undo.
        owner.adjustAttribute(attribute, -amount, null, true);

        if(onFinishListener != null) {
            onFinishListener.onFinish();
        }

        Log.log("Buffs", attribute.toString() + " ended with adjustment of " + -amount);
    }

    @Override
    protected void onNewTurn() {
        //nothing to do per turn, expiry is handled in Buff.newTurn()
    }

    public Unit.UnitAttribute getAttribute() { return attribute; }

    public int getAmount() { return amount; }

    /**
     * The copy is built through the constructor, so it starts with no owner, no listener, turn
     * count 0 and the Active state.
     */
    public AttributeBuff getClone() {
        return new AttributeBuff(attribute, amount, forTurns);
    }

    public interface AttributeBuffListener {
        void onFinish();
    }
}
