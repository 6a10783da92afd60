/*
 * Holds one flag per listener, false by default, that tells whether the listener may take input
 * during a sequence.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

public abstract class EventListener {

    private boolean allowInputInSequence = false;

    public void setInputInSequenceAllowed(boolean allowInputInSequence) {
        this.allowInputInSequence = allowInputInSequence;
    }

    public boolean isInputInSequenceAllowed() {
        return allowInputInSequence;
    }

}
