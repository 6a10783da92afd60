/*
 * A typewriter-style label group that reveals its text letter by letter with a flickering random
 * placeholder, like the dialogue box but starting Idle. It begins revealing only after start(),
 * which may play a beeping sound. Finishing, either naturally in act or through showAll, stops the
 * beep, adds a blinking ". . ." label and sets Waiting, which isFinished reports to callers.
 */
package com.alrovel.halfway.ui.dialogue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.DialogueState;
import com.alrovel.halfway.utils.RandomGenerator;

@SuppressWarnings("Duplicates")
public class TypeMachineLabel extends Group
{
    public enum DialoguePhase
    {
        Idle,
        Forming,
        Waiting
    }

    int alignment;

    /**
     * act does nothing until start moves the phase to Forming.
     */
    public DialoguePhase phase = DialoguePhase.Idle;
    private String targetText;
    private StringBuilder currentText = new StringBuilder();
    private int currentLetterIndex;
    private float letterSpeed = 0.03f;
    private boolean justChanged;
    private float stateTime;
    BitmapFont.TextBounds bounds = new BitmapFont.TextBounds();
    private Label text = new Label(currentText, Game.assets.uiLibrary.standardLabelStyle);
    public Label blinkingDot;


    private float targetHeight;
    private float boxWidth;

    public TypeMachineLabel(String targetText, int alignment, int width)
    {
        text.setColor(Color.WHITE);
        text.setWrap(true);
        text.setWidth(width);
        text.setAlignment(Align.left, Align.left);

        blinkingDot = new Label(". . .", Game.assets.uiLibrary.standardLabelStyle);
        blinkingDot.setColor(Color.WHITE);
        // The dots fade out over 0.7 s, fade back in over 0.1 s and hold for 0.7 s, repeating
        // forever.
        blinkingDot.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.7f), Actions.fadeIn(0.1f), Actions.delay(0.7f))));
        // targetHeight is still 0 here because it is measured below, so the dots are placed at y
        // 12.
        blinkingDot.setPosition(380, targetHeight + 12);
        boxWidth = width;

        text.setText(targetText);
        text.invalidate();
        text.validate();

        targetHeight = text.getPrefHeight() + 30;

        text.setText(null);

        this.targetText = targetText;
        this.alignment = alignment;

        Game.assets.uiLibrary.font.getMultiLineBounds(this.targetText, bounds);
        setSize(width, targetHeight);
        text.setPosition(0, 0);

        addActor(text);
    }

    public void start()
    {
        // The beep plays only when dialogue beeping is enabled, while the stop calls at the end
        // run either way.
        if (DialogueState.isDialogueBeepEnabled())
            Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").play();
        phase = DialoguePhase.Forming;
    }


    @Override public void act(float delta)
    {
        super.act(delta);
        if (phase == DialoguePhase.Forming)
        {
            stateTime += delta;
            // A real letter is added every 0.03 s; a trailing placeholder, detected by the length
            // exceeding currentLetterIndex, is removed first, as in the dialogue box.
            if (stateTime >= letterSpeed)
            {
                if (currentText.length() > currentLetterIndex)
                    currentText.deleteCharAt(currentText.length() - 1);

                stateTime = 0;
                currentText.append(targetText.charAt(currentLetterIndex));
                currentLetterIndex++;

                // On the last letter the beep stops and the blinking dots appear together with the
                // Waiting phase.
                if (currentLetterIndex == targetText.length())
                {
                    phase = DialoguePhase.Waiting;
                    Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").stop();
                    addActor(blinkingDot);
                }


                updateText(currentText);
                justChanged = true;
            } else
            {
                // After a real letter, justChanged keeps it from being deleted; only the previous
                // placeholder is swapped.
                if (!justChanged && currentText.length() > 0)
                    currentText.deleteCharAt(currentText.length() - 1);

                currentText.append((char)RandomGenerator.random('!', '@'));
                updateText(currentText);
                justChanged = false;
            }
        }
    }

    public boolean isFinished()
    {
        return phase == DialoguePhase.Waiting;
    }

    /**
     * Uses the width given to the constructor, then re-anchors the text top-left at the measured
     * height.
     */
    public void updateText(StringBuilder s)
    {
        text.setText(s);
        text.invalidate();
        text.validate();
        text.setWidth(boxWidth);
        text.setHeight(targetHeight);
        text.setAlignment(Align.top | Align.left, Align.left);
    }

    /**
     * Skips the reveal and does the same finishing steps as act: it stops the beep, shows the full
     * text, adds the dots and sets Waiting.
     */
    public void showAll()
    {
        Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").stop();
        currentText.setLength(0);
        currentText.append(targetText);
        updateText(currentText);
        addActor(blinkingDot);
        phase = DialoguePhase.Waiting;
    }
}
