/*
 * Base state with empty enter, exit and update hooks, an interrupted flag set by interrupt(), and
 * an active flag that only subclasses set.
 */
package com.alrovel.halfway.unitaction.state;

public class State {
    protected boolean interrupted;
    protected boolean isActive;

    public void enter() {

    }

    public void exit() {

    }

    public void update(float delta) {

    }

    public void interrupt() {
        this.interrupted = true;
    }

    protected void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isActive() {
        return isActive;
    }
}
