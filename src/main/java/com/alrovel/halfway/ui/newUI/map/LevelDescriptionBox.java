/*
 * Shows a level's uppercased title above its description, with the title orange for Optional
 * points and green otherwise. The description is typed out one character at a time, and a random
 * glyph flickers in the slot of the next character until that character is revealed. The
 * constructor lays the full description out once to measure its wrapped height and size the box,
 * then empties the label. act() reveals characters while phase is Forming and switches to Waiting
 * after the last one, and showAll() jumps straight to the full text.
 */
package com.alrovel.halfway.ui.newUI.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.ContextBox;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.utils.RandomGenerator;

import java.util.Locale;

public class LevelDescriptionBox extends ContextBox {

    public enum DialoguePhase {
        Forming, Waiting
    }

    private Vector2 targetPoint = new Vector2();
    int alignment;

    public DialoguePhase phase = DialoguePhase.Forming;

    private String targetText;
    /**
     * The label and act() share this buffer; between reveals it holds the revealed prefix plus one
     * trailing placeholder glyph.
     */
    private StringBuilder currentText = new StringBuilder();
    private int currentLetterIndex;

    /**
     * Seconds between reveals. stateTime is reset to zero rather than reduced, so at most one
     * character appears per frame; at 60 fps (delta about 0.0167) every frame reveals one.
     */
    private float letterSpeed = 0.01f;
    /**
     * True right after a real character is appended, so the next placeholder is added without
     * deleting that character.
     */
    private boolean justChanged;

    private float stateTime;

    BitmapFont.TextBounds bounds = new BitmapFont.TextBounds();

    private Label text, title;
    public float targetHeight;

    private static int DIALOGUE_WIDTH = 260;
    private static int DIALOGUEBOX_WIDTH = DIALOGUE_WIDTH + 30;

    private float dialogueWidth;

    public LevelDescriptionBox(LevelPoint point, String description) {
        super(ContextBox.ContextBoxDirection.TopRight, GameUI.majorDistinctColor);

        if (point.type == LevelPoint.LevelType.Optional) {
            title = new Label(point.title.toUpperCase(Locale.US), Game.assets.uiLibrary.standardLabelStyle);
            title.setColor(Color.ORANGE);
        } else {
            title = new Label(point.title.toUpperCase(Locale.US), Game.assets.uiLibrary.standardLabelStyle);
            title.setColor(Color.GREEN);
        }

        // The text column is at least 210 wide, or as wide as the title if that is wider; a
        // 150-wide title gives 210 and a 240-wide box.
        this.dialogueWidth = Math.max(title.getPrefWidth(), DIALOGUE_WIDTH - 50);

        text = new Label(currentText, Game.assets.uiLibrary.standardLabelStyle);
        text.setColor(Color.WHITE);
        text.setWrap(true);
        text.setWidth(dialogueWidth);
        text.setAlignment(Align.left, Align.left);
        // The full text is set only to measure its wrapped height at this width; the extra 50
        // leaves room for the title. The label is emptied again so typing starts blank.
        text.setText(description.toUpperCase(Locale.US));
        text.invalidate();
        text.validate();
        targetHeight = text.getPrefHeight() + 50;
        text.setText(null);
        targetText = description.toUpperCase(Locale.US);

        alignment = Align.left;

        Game.assets.uiLibrary.font.getMultiLineBounds(targetText.toUpperCase(Locale.US), bounds);
        setSize(dialogueWidth + 30, targetHeight);

        text.setPosition(14, -38);
        title.setPosition(14, targetHeight - 22);

        this.addActor(text);
        this.addActor(title);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (phase == DialoguePhase.Forming) {
            stateTime += delta;

            // Reveal the next real letter once the delay has passed; otherwise show a random glyph in its place
            if (stateTime >= letterSpeed) {
                // A length greater than the reveal index means a placeholder glyph trails the
                // prefix, so it is removed before the real character goes in.
                if (currentText.length() > currentLetterIndex) {
                    currentText.deleteCharAt(currentText.length() - 1);
                }

                stateTime = 0;
                // Expects a non-empty description, since the first reveal reads index 0.
                currentText.append(targetText.charAt(currentLetterIndex));
                currentLetterIndex++;

                if (currentLetterIndex == targetText.length())
                    phase = DialoguePhase.Waiting;

                updateText(currentText);
                justChanged = true;
            } else {
                // Right after a reveal the last character is real and is kept; otherwise the
                // previous placeholder is replaced.
                if (!justChanged && currentText.length() > 0) {
                    currentText.deleteCharAt(currentText.length() - 1);
                }
                currentText.append((char) RandomGenerator.random(33, 64));
                updateText(currentText);
                justChanged = false;
            }
        }
    }

    public void updateText(StringBuilder str) {
        text.setText(str);
        text.invalidate();
        text.validate();

        text.setWidth(dialogueWidth);
        text.setHeight(targetHeight);
        // Top alignment anchors the lines at the top of the full-height label while the text
        // grows.
        text.setAlignment(Align.top | Align.left, Align.left);
    }

    public void showAll() {
        currentText.setLength(0);
        currentText.append(targetText);
        updateText(currentText);
        phase = DialoguePhase.Waiting;
    }
}
