/*
 * Starts a dialogue when its owner is interacted with, and tracks whether that talk was required.
 * A required dialogue shows an indicator while it is activated and visible. execute hides the
 * indicator and moves the flag to wasRequired, and setFinished(true) then removes the owner's
 * object name from Game.data.requiredTalks. execute hands the dialogue and this attribute to the
 * DialogueState singleton and arranges which state follows it.
 */
package com.alrovel.halfway.objects.attributes;

import com.alrovel.halfway.assets.ObjectSet;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.DialogueState;
import com.alrovel.halfway.gamestate.states.human.SequenceState;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.texts.Dialogue;
import com.alrovel.halfway.ui.newUI.RequiredIndicator;
import com.alrovel.halfway.utils.Log;

public class DialogueAttribute extends InteractionAttribute {

    public Dialogue dialogue;
    public String ownerPortrait;
    public String hoverMessage;
    public boolean required = false;
    /**
     * Set by execute when the talk was required, so that setFinished can settle the required talk
     * once the dialogue ends.
     */
    public boolean wasRequired = false;

    public boolean hasBeenExecuted = false;

    /**
     * Indicator currently shown for this attribute, or null. Setting it to null after removal lets
     * onActivate or onMadeVisible add a fresh one.
     */
    RequiredIndicator indicator;

    public DialogueAttribute() {
        // Default label offset and line length for dialogue interactions.
        offset.y = 30;
        lineLength = 15;
        finished = false;
    }

    public void setAttributeProperties(String dialogueName, String ownerPortrait) {
        this.ownerPortrait = ownerPortrait;
        // A null or empty name leaves dialogue unset, but the portrait is still stored.
        if (dialogueName == null || dialogueName.isEmpty()) {
            return;
        }
        // The looked-up dialogue is cloned, so each attribute holds its own copy.
        dialogue = Game.dialogues.getDialogue(dialogueName).clone();
    }

    public void setOwner(GameObject owner) {
        super.setOwner(owner);
        // dialogue can still be null here if setAttributeProperties has not loaded one.
        if (dialogue != null) {
            dialogue.setOwner(this.owner, ownerPortrait);
        }
    }

    @Override
    public boolean meetsRequirements(GameObject owner) {
        return true;
    }

    @Override
    public void onActivate() {
        if (required)
            indicator = Game.ui.addRequiredIndicator(owner, -2, 5);
    }

    @Override
    public void onDeactivate() {
        if (indicator != null) {
            indicator.remove();
            indicator = null;
        }
    }

    @Override
    public void onMadeVisible() {
        // An indicator is added only when none exists, so repeated visibility calls do not stack
        // indicators.
        if (activated && indicator == null) {
            if (required)
                indicator = Game.ui.addRequiredIndicator(owner, -2, 5);
        }
    }

    @Override
    public void execute() {
        if (removeOnExecution)
            removed = true;

        finished = false;
        // The requiredTalks entry is not removed here; that waits for setFinished(true).
        if (required) {
            wasRequired = true;
            required = false;
            if (indicator != null) {
                indicator.remove();
                indicator = null;
            }
        }
        hasBeenExecuted = true;
        DialogueState.instance().setDialogue(dialogue);
        DialogueState.instance().setTriggerEvent(this);

        // In a sequence, the dialogue is forced and play returns to SequenceState afterwards.
        // Otherwise the current state is saved as the next one and DialogueState is queued. A
        // second execute while already in DialogueState only logs.
        if (Game.data.inSequence) {
            Game.stateManager.setNextState(SequenceState.instance());
            Game.stateManager.forceState(DialogueState.instance());
        } else if (!(Game.stateManager.getCurrentState() instanceof DialogueState)) {
            Game.stateManager.setNextState(Game.stateManager.getCurrentState());
            Game.stateManager.queueState(DialogueState.instance());
        } else {
            Log.log("GameState", "executing DialogueAttribute, but already in DialogueState.");
        }
    }

    @Override
    public void setFinished(boolean finished) {
        super.setFinished(finished);
        if (finished) {
            if (wasRequired) {
                wasRequired = false;
                ObjectSet set = Game.assets.getObjectSet(owner.objectSet);
                // Matches by equals on the object name of the owner's object set.
                Game.data.requiredTalks.removeValue(set.objectName, false);
                required = false;
            }
        }
    }

    @Override
    public boolean executable() {
        // With removeOnExecution set, execute marks the attribute removed, so the dialogue can run
        // only once.
        if (removeOnExecution) {
            return !removed;
        }
        return true;
    }

    @Override
    public Attribute getNewInstance() {
        return new DialogueAttribute();
    }

    @Override
    public String getName() {
        return "Dialogue Attribute";
    }

    @Override
    public Attribute clone() {
        DialogueAttribute copy = new DialogueAttribute();
        copy.dialogue = this.dialogue == null ? null : this.dialogue.clone();
        copy.ownerPortrait = this.ownerPortrait;
        copy.hoverMessage = this.hoverMessage;
        copy.showInteraction = this.showInteraction;
        copy.lineLength = this.lineLength;
        copy.offset.set(this.offset);
        copy.removeOnExecution = this.removeOnExecution;
        copy.required = this.required;
        copy.activated = this.activated;
        return copy;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public String getInteractionText() {
        return hoverMessage;
    }
}
