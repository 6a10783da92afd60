/*
 * Drives a dialogue one segment at a time: enter rewinds it and pans the camera to the first
 * speaker, update waits out a short delay before showing the segment in a dialogue box, and moveOn
 * either reveals the whole text or advances to the next segment. Each segment cycles through
 * Transition, Showing and Waiting, with the beep sound playing while text is shown. When the
 * dialogue is missing or over, or finish is called, control passes on: forceNextState is used
 * while Game.data.inSequence is set, goToNextState otherwise. exit marks any pending trigger event
 * finished.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.DialogueKeyListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.DialogueListener;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.TriggerEvent;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.texts.Dialogue;
import com.alrovel.halfway.ui.dialogue.DialogueBox;

public class DialogueState extends GameState {

    private Dialogue dialogue;
    private Dialogue.DialogueSegment currentSegment;
    /**
     * The box built for currentSegment; moveOn removes it once the player has read it, and finish
     * removes it early.
     */
    private DialogueBox currentBubble;

    /**
     * Transition counts stateTime up to transitionTime, Showing lasts while the box reveals text,
     * and Waiting holds until the player moves on.
     */
    public enum DialogueStatePhase {
        Transition, Showing, Waiting
    }

    float stateTime = 0f;
    /**
     * Delay between the camera pan and the box appearing, in the same units as deltaTime.
     */
    float transitionTime = .2f;

    private TriggerEvent triggerEvent;

    private DialogueStatePhase phase = DialogueStatePhase.Transition;

    /**
     * Private so the listeners are registered once, on the single instance.
     */
    private DialogueState() {
        addEventListener(new DialogueListener());
        addEventListener(new DialogueKeyListener());
    }

    public void setTriggerEvent(TriggerEvent triggerEvent) {
        this.triggerEvent = triggerEvent;
    }

    @Override
    public void enter() {
        Game.world.setHumanNeedsVisiblityUpdate();

        Game.ui.hideInteractions();
        Game.ui.hideRingUI();
        Game.ui.hideBasicUI();
        Game.ui.hideInteractions();
        Game.ui.characterHuds.reset();

        phase = DialogueStatePhase.Transition;
        stateTime = 0f;
        // With no dialogue set, nothing is shown and the state hands over at once.
        if(dialogue != null) {
            dialogue.rewind();
            float px, py;
            // CURRENT_ACTOR: current human unit, ATTRIBUTE_OWNER: segment owner, otherwise squad member index
            if (dialogue.getCurrentSegment().characterIndex == Dialogue.CURRENT_ACTOR) {
                Unit u = Game.data.currentHumanUnit;
                // The camera target is the speaker's position plus 5 on each axis, the same offset
                // HomeBaseState uses.
                px = u.position.x + 5;
                py = u.position.y + 5;
            } else if (dialogue.getCurrentSegment().characterIndex == Dialogue.ATTRIBUTE_OWNER) {
                px = dialogue.getCurrentSegment().owner.position.x + 5;
                py = dialogue.getCurrentSegment().owner.position.y + 5;
            } else {
                Unit u = Game.progress.getSquad().getMembers().get(dialogue.getCurrentSegment().characterIndex);
                px = u.position.x + 5;
                py = u.position.y + 5;
            }
            Game.panner.centerOn(px, py, CameraPanner.Behavior.DefaultForced);
        }else{
            if(Game.data.inSequence){
                Game.stateManager.forceNextState();
            }else {
                Game.stateManager.goToNextState();
            }
        }
    }

    @Override
    public void exit() {
        Game.panner.cancelScrolling();

        // Cleared after use so a later entry without a new event does not mark the old one again.
        if(triggerEvent != null) {
            triggerEvent.setFinished(true);
            triggerEvent = null;
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        if(phase == DialogueStatePhase.Transition){
            stateTime += deltaTime;
            // With transitionTime 0.2 and frames of 0.016, the box appears on about the 13th frame
            // (0.208).
            if(stateTime >= transitionTime) {
                currentSegment = dialogue.getCurrentSegment();
                // The segment is read here rather than in enter, so the box always shows the
                // segment moveOn advanced to.
                currentBubble = Game.ui.addDialogueToGameObject(currentSegment);
                phase = DialogueStatePhase.Showing;
                // The beep is started only when enabled, but every stop call below runs
                // regardless.
                if(beepSfxEnabled) Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").play();
            }
        }else if(phase == DialogueStatePhase.Showing){
            // The state follows the box's own phase, so a box that finishes revealing by itself
            // ends Showing without input.
            if(currentBubble.phase == DialogueBox.DialoguePhase.Waiting) {
                phase = DialogueStatePhase.Waiting;
                Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").stop();
            }
        }
    }

    /**
     * A call during Showing reveals the rest of the text; a call during Waiting advances; a call
     * during Transition does nothing.
     */
    public void moveOn(){
        if(phase == DialogueStatePhase.Showing){
            currentBubble.showAll();
            phase = DialogueStatePhase.Waiting;
            Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").stop();
            Game.eventTracker.onDialogueStateSkipped();
        }else if(phase == DialogueStatePhase.Waiting){
            dialogue.nextSegment();
            if(dialogue.isDialogueFinished()){
                Game.eventTracker.onDialogueFinished();
                if(Game.data.inSequence){
                    Game.stateManager.forceNextState();
                }else {
                    Game.stateManager.goToNextState();
                }
            }else{
                // Back to Transition so update builds the next box after the delay, once the
                // camera has been sent to the new speaker.
                phase = DialogueStatePhase.Transition;
                stateTime = 0f;
                float px, py;
                if (dialogue.getCurrentSegment().characterIndex == Dialogue.CURRENT_ACTOR) {
                    Unit u = Game.data.currentHumanUnit;
                    px = u.position.x + 5;
                    py = u.position.y + 5;
                } else if (dialogue.getCurrentSegment().characterIndex == Dialogue.ATTRIBUTE_OWNER) {
                    px = dialogue.getCurrentSegment().owner.position.x + 5;
                    py = dialogue.getCurrentSegment().owner.position.y + 5;
                } else {
                    Unit u = Game.progress.getSquad().getMembers().get(dialogue.getCurrentSegment().characterIndex);
                    px = u.position.x + 5;
                    py = u.position.y + 5;
                }
                Game.panner.centerOn(px,py, CameraPanner.Behavior.DefaultForced);
            }
            // The old box is removed in both branches, after the hand-over or the new pan has been
            // requested.
            currentBubble.remove();
        }
    }

    /**
     * Skips the rest of the dialogue: it removes any box, stops the beep, reports a skip and
     * leaves the state.
     */
    public void finish() {
        if(currentBubble != null) {
            currentBubble.remove();
        }
        Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").stop();
        Game.eventTracker.onDialogueStateSkipped();
        if(Game.data.inSequence){
            Game.stateManager.forceNextState();
        }else {
            Game.stateManager.goToNextState();
        }
    }

    public void setDialogue(Dialogue dialogue) {
        this.dialogue = dialogue;
    }

    private static DialogueState instance;
    /**
     * Static, so the setting holds across entries; it is read only when a box is first shown.
     */
    private static boolean beepSfxEnabled = true;

    /**
     * setDialogue should be called on this instance before the state is entered, or enter leaves
     * straight away.
     */
    public static DialogueState instance() {
        if(instance==null) instance = new DialogueState();
        return instance;
    }

    public static void enableDialogueBeepSFX(boolean enable) {
        beepSfxEnabled = enable;
    }

    public static boolean isDialogueBeepEnabled() {
        return beepSfxEnabled;
    }
}
