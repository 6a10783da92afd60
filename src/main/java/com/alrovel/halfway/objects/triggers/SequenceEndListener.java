/*
 * Ends a sequence when its linked action reports finished. execute clears the in-sequence flag
 * and, if the sequence state is current or queued, forces the follow-up state that
 * SequenceBeginListener saved, with its next state when one was saved, or MoveSelectedTurnBased
 * when nothing was saved. The saved follow-up fields are then cleared so a later sequence starts
 * from empty.
 */
package com.alrovel.halfway.objects.triggers;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.SequenceState;
import com.alrovel.halfway.objects.TriggerLinkOwner;
import com.alrovel.halfway.utils.Log;

public class SequenceEndListener extends ListenerTrigger implements TriggerLinkOwner {

    TriggerAction target;

    int targetIndex;

    public SequenceEndListener() {
        // Starts unfinished, unlike the Trigger default.
        finished = false;
        type = TriggerType.Listener;
        iconNumber = Trigger.ICON_SEQUENCEEND;
    }

    @Override
    public boolean conditionMet() {
        // Does not check its own finished flag; repeat firing is prevented only by the triggered
        // latch in ListenerTrigger.update.
        return target.isFinished();
    }

    @Override
    public void execute() {
        Game.data.inSequence = false;
        // If the sequence state is neither current nor queued, no state change happens and only
        // the flags are cleared.
        if (Game.stateManager.getCurrentState() instanceof SequenceState || Game.stateManager.getQueuedState() instanceof SequenceState) {
            if (SequenceState.instance().followUpState == null) {
                Game.stateManager.forceState(MoveSelectedTurnBased.instance());
            }
            else {
                Game.stateManager.forceState(SequenceState.instance().followUpState);
                if (SequenceState.instance().followUpNextState != null)
                    Game.stateManager.setNextState(SequenceState.instance().followUpNextState);
            }
        }

        // Cleared in every case, including when no state switch took place.
        SequenceState.instance().followUpState = null;
        SequenceState.instance().followUpNextState = null;

        Log.log("Finished Sequence");

        finished = true;
    }

    @Override
    public String getName() {
        return "Sequence End Listener";
    }

    @Override
    public Trigger clone() {
        SequenceEndListener s = new SequenceEndListener();
        s.position.set(position);
        s.target = target;
        return s;
    }

    @Override
    public Trigger getLinkedTrigger(int i) {
        return target;
    }

    @Override
    public void setLinkedTrigger(int i, Trigger trigger) {
        target = (TriggerAction) trigger;
    }

    @Override
    public int getLinkedTriggerIndex(int i) {
        return targetIndex;
    }

    @Override
    public void setLinkedTriggerIndex(int i, int index) {
        targetIndex = index;
    }

    @Override
    public int getLinkedTriggerNumber() {
        return 1;
    }
}
