/*
 * Holds an ordered list of dialogue segments and a cursor that walks through them; each segment
 * carries text, a speaker index, an alignment, an owner and a portrait. addSegment puts the cursor
 * on the first segment added, nextSegment advances until it passes the end and marks the dialogue
 * finished, and rewind restarts it. clone gives an independent copy for reuse, and setOwner stamps
 * one owner and portrait onto every segment.
 */
package com.alrovel.halfway.texts;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.objects.GameObject;

public class Dialogue {
    /**
     * Sentinel characterIndex values that the parser assigns for the '?' and '!' speaker markers.
     */
    public static final int ATTRIBUTE_OWNER = -1;
    public static final int CURRENT_ACTOR = -2;


    public static class DialogueSegment {
        public GameObject owner;
        public int align;
        public int characterIndex;
        public String characterPortrait;
        public String text;

        /**
         * The owner reference is shared with the copy, not copied.
         */
        public DialogueSegment clone() {
            DialogueSegment ds = new DialogueSegment();
            ds.align = this.align;
            ds.characterIndex = this.characterIndex;
            ds.text = this.text;
            ds.characterPortrait = this.characterPortrait;
            ds.owner = this.owner;
            return ds;
        }
    }

    public String dialogueName;
    private Array<DialogueSegment> dialogueSegments = new Array<DialogueSegment>();
    private DialogueSegment currentSegment;
    private int currentIndex;

    private boolean dialogueFinished;


    public Dialogue(String dialogueName) {
        this.dialogueName = dialogueName;
    }

    public void addSegment(DialogueSegment segment) {
        dialogueSegments.add(segment);

        if (currentSegment == null) currentSegment = segment;
    }

    public void removeSegment(DialogueSegment segment) {
        dialogueSegments.removeValue(segment, true);
    }

    /**
     * Array.first throws on an empty list, so rewind needs at least one segment.
     */
    public void rewind() {
        dialogueFinished = false;
        currentSegment = dialogueSegments.first();
        currentIndex = 0;
    }

    public void nextSegment() {
        currentIndex++;
        if (currentIndex < dialogueSegments.size) {
            currentSegment = dialogueSegments.get(currentIndex);
        } else {
            currentSegment = null;
            dialogueFinished = true;
        }
    }

    public DialogueSegment getCurrentSegment() {
        return currentSegment;
    }

    public boolean isDialogueFinished() {
        return dialogueFinished;
    }

    public Array<DialogueSegment> getSegments() {
        return dialogueSegments;
    }

    public void setOwner(GameObject owner, String characterPortrait) {
        for (DialogueSegment segment : dialogueSegments) {
            segment.owner = owner;
            segment.characterPortrait = characterPortrait;
        }
    }

    /**
     * The copy starts at its first segment and unfinished, whatever this dialogue's progress.
     */
    @Override
    public Dialogue clone() {
        Dialogue d = new Dialogue(this.dialogueName);
        for (DialogueSegment ds : dialogueSegments) {
            d.addSegment(ds.clone());
        }
        return d;
    }
}
