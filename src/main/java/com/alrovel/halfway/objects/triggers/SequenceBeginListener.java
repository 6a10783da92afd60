/*
 * Switches the game into the sequence state once its linked action has executed. It fires either
 * from ListenerTrigger.update or directly from TriggerAction.execute, which scans the map's
 * beginListener list, and the finished flag stops a second run by either path. execute saves the
 * state to return to in SequenceState before forcing that state, and SequenceEndListener later
 * reads those saved states.
 */
package com.alrovel.halfway.objects.triggers;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.states.human.SequenceState;
import com.alrovel.halfway.objects.TriggerLinkOwner;
import com.alrovel.halfway.utils.Log;

public class SequenceBeginListener extends ListenerTrigger implements TriggerLinkOwner {

    TriggerAction target;

    int targetIndex;

    public SequenceBeginListener() {
        // Overrides the Trigger default of true, since conditionMet requires finished to be false.
        finished = false;
        type = TriggerType.Listener;
        iconNumber = Trigger.ICON_SEQUENCEBEGIN;
    }

    @Override
    public boolean conditionMet() {
        return target.isExecuted() && !finished;
    }

    @Override
    public void execute() {
        // With no current state the queued state becomes the follow-up with no next state;
        // otherwise the current state and its next state are saved.
        if (Game.stateManager.getCurrentState() == null)
            SequenceState.instance().setFollowUpState(Game.stateManager.getQueuedState(), null);
        else
            SequenceState.instance().setFollowUpState(Game.stateManager.getCurrentState(), Game.stateManager.getNextState());
        // Queues are cleared only after the follow-up was captured, so pending states are
        // preserved in SequenceState rather than lost.
        Game.stateManager.clearQueue();
        Game.stateManager.clearNextQueue();

        Game.data.setCursorState(GameData.CursorState.Wait);

        Game.stateManager.forceState(SequenceState.instance());


        Log.log("Entered Sequence");

        Game.data.inSequence = true;


        // Marks completion so later calls from TriggerAction.execute see conditionMet as false.
        finished = true;
    }

    @Override
    public String getName() {
        return "Sequence Begin Listener";
    }

    @Override
    public Trigger clone() {
        SequenceBeginListener s = new SequenceBeginListener();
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
