/*
 * A speech box attached to a game object that reveals its text one letter at a time, with a
 * flickering random character standing in between letters. The constructor measures the wrapped
 * height of the full text first so the box gets its final size, then empties the label. While
 * phase is Forming, act grows the text each frame. showAll jumps straight to the full text, and
 * attachTo places and scales the box over the object.
 */
package com.alrovel.halfway.ui.dialogue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.assets.ObjectSet;
import com.alrovel.halfway.assets.meta.PointMetaData;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.ContextBox;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.utils.RandomGenerator;

@SuppressWarnings("Duplicates")
public class DialogueBox extends ContextBox
{
    public enum DialoguePhase
    {
        Forming,
        Waiting
    }

    /**
     * Scratch point used by attachTo only when the object has no interactPoint metadata.
     */
    private Vector2 targetPoint = new Vector2();
    int alignment;
    public DialoguePhase phase = DialoguePhase.Forming;
    private String targetText;
    private StringBuilder currentText = new StringBuilder();
    private int currentLetterIndex;
    private float letterSpeed = 0.02f;
    private boolean justChanged;
    private float stateTime;
    private Image character;
    BitmapFont.TextBounds bounds = new BitmapFont.TextBounds();
    private Label text = new Label(currentText, Game.assets.uiLibrary.standardLabelStyle);

    private float targetHeight;

    /**
     * Text wraps at 230 px inside a 280 px box, leaving room for the label's 40 px left offset and
     * the portrait.
     */
    private static int DIALOGUE_WIDTH = 280 - 50;
    private static int DIALOGUEBOX_WIDTH = DIALOGUE_WIDTH + 50;

    public GameObject attachedTo;


    public DialogueBox(String targetText, int alignment, GameObject attachedTo, String portraitName)
    {
        super(ContextBox.ContextBoxDirection.TopRight, GameUI.majorDistinctColor);

        text.setColor(Color.WHITE);
        text.setWrap(true);
        text.setWidth(DIALOGUE_WIDTH);
        text.setAlignment(Align.left, Align.left);
        // The full text is set briefly so the label can report its wrapped preferred height; 30 is
        // added as padding and the label is cleared again.
        text.setText(targetText);

        text.invalidate();
        text.validate();

        targetHeight = text.getPrefHeight() + 30;

        text.setText(null);

        this.targetText = targetText;
        this.alignment = alignment;

        Game.assets.uiLibrary.font.getMultiLineBounds(this.targetText, bounds);
        setSize(DIALOGUEBOX_WIDTH, targetHeight);
        text.setPosition(40, -13);

        addActor(text);

        if (portraitName != null)
        {
            character = new Image(Game.assets.uiLibrary.characterPortraits.get(portraitName));
            // The portrait sits near the box's vertical middle, 13 px below half of targetHeight.
            character.setPosition(2, targetHeight/2 - 13);
            addActor(character);
        }
    }

    /**
     * Every letterSpeed seconds (0.02) one real letter is appended; in the frames between, the
     * last character is a random placeholder replaced each frame. For "Hi": "#" then "H" then "H%"
     * then "Hi", at which point the phase becomes Waiting.
     */
    @Override public void act(float delta)
    {
        super.act(delta);
        if (phase == DialoguePhase.Forming)
        {
            stateTime += delta;
            if (stateTime >= letterSpeed)
            {
                // A length greater than currentLetterIndex means a placeholder sits at the end,
                // and it is removed so the real letter takes its place.
                if (currentText.length() > currentLetterIndex)
                    currentText.deleteCharAt(currentText.length() - 1);

                stateTime = 0;
                currentText.append(targetText.charAt(currentLetterIndex));
                currentLetterIndex++;

                if (currentLetterIndex == targetText.length())
                    phase = DialoguePhase.Waiting;

                updateText(currentText);
                justChanged = true;
            } else
            {
                // justChanged is true right after a real letter, so that letter is kept and only a
                // placeholder is ever deleted here.
                if (!justChanged && currentText.length() > 0)
                    currentText.deleteCharAt(currentText.length() - 1);

                // The placeholder is a character taken from RandomGenerator.random between '!' and
                // '@'.
                currentText.append((char)RandomGenerator.random('!', '@'));
                updateText(currentText);
                justChanged = false;
            }
        }
    }

    /**
     * The label is re-laid out, then its width, height and top-left alignment are reapplied so the
     * growing text stays anchored.
     */
    public void updateText(StringBuilder s)
    {
        text.setText(s);
        text.invalidate();
        text.validate();
        text.setWidth(DIALOGUE_WIDTH);
        text.setHeight(targetHeight);
        text.setAlignment(Align.top | Align.left, Align.left);
    }

    /**
     * Replaces the buffer with the whole text and sets Waiting, so act no longer touches it.
     */
    public void showAll()
    {
        currentText.setLength(0);
        currentText.append(targetText);
        updateText(currentText);
        phase = DialoguePhase.Waiting;
    }


    public void attachTo(GameObject obj)
    {
        ObjectSet assetSet = null;
        this.attachedTo = obj;

        // The asset set is looked up only when the object's set index is within the loaded sets.
        if (Game.assets.getObjectSets().size > obj.objectSet)
            assetSet = Game.assets.getObjectSet(obj.objectSet);

        PointMetaData point = (PointMetaData)Game.assetMeta.getMetaData(obj.getAssetString(),
                "interactPoint");

        // With an interactPoint, the position is the object's position plus offset plus the point,
        // doubled, then shifted 25 left and 5 up.
        if (point != null)
            setPosition((obj.position.x + obj.offset.x + point.x) * 2 - 25, (obj.position.y + obj.offset.y + point.y) * 2 + 5);
        else
        {
            // Without one, units (by asset set or by type) anchor 16 right and 80 above, and other
            // objects 8 right and 45 above. A unit at x=100 with zero offset gives targetPoint.x
            // 232 and a box x of 202.
            if ((assetSet != null && assetSet.isUnit) || obj instanceof Unit)
                targetPoint.set((obj.position.x + obj.offset.x + 16) * 2, (obj.position.y + obj.offset.y)*2 + 80);
            else
                targetPoint.set((obj.position.x + obj.offset.x + 8) * 2, (obj.position.y + obj.offset.y)*2 + 45);

            setPosition(targetPoint.x - 30, targetPoint.y);
        }

        setScale(Game.renderer.getUIFontForPixelScale());
    }
}
