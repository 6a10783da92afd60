/*
 * Draws a thin vertical meter with three parts: a faint full-height background strip, a colored
 * fill strip over it, and a right-aligned number label placed left of the bar. The constructor
 * fixes the full height, and set later rewrites the label text and rescales the fill's height to
 * current over maximum. The icon Image is built from the given drawable, which may be null, and is
 * exposed so owners can position it.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;

public class VerticalProgressBar extends Group {

    Image barBg, barCurrent;
    Label numberLabel;
    public Image barIcon;
    /**
     * The bar's full height in pixels, which is the fill height at 100%.
     */
    private int size;

    public VerticalProgressBar(Drawable iconTex, Color scaleColor, Color faintColor, int maxSize) {
        size = maxSize;

        numberLabel = new Label("0", Game.assets.uiLibrary.borderLabelStyle);
        numberLabel.setAlignment(Align.right);
        // The label runs from x -41 to -1 and its text is right-aligned, so the number ends just
        // left of the bar strips.
        numberLabel.setPosition(-41, 0);
        numberLabel.setWidth(40);

        barBg = new Image(Game.assets.uiLibrary.generalRect);
        barBg.setColor(faintColor);
        barBg.setSize(4, maxSize);
        barBg.setPosition(1, 0);

        barCurrent = new Image(Game.assets.uiLibrary.generalRect);
        barCurrent.setColor(scaleColor);
        barCurrent.setSize(4, maxSize);
        barCurrent.setPosition(1, 0);


        barIcon = new Image(iconTex);

        addActor(barBg);
        addActor(barCurrent);
        addActor(numberLabel);
    }

    public void set(int currentVal, int maxVal) {

        numberLabel.setText(Integer.toString(currentVal));

        // A zero or negative value empties the bar without dividing. This also covers a current of
        // 0 against a maximum of 0.
        if (currentVal <= 0) {
            barCurrent.setSize(4, 0);
            barCurrent.layout();
        } else {
            // Example: 15 of 20 with size 37 gives 0.75 × 37 = 27.75 px. A value above the
            // maximum, such as 30 of 20, is clamped to 1 and shows a full bar. A positive value
            // over a zero maximum divides to Infinity, which also clamps to 1.
            float percentage = MathUtils.clamp(currentVal / (float) maxVal, 0, 1);
            barCurrent.setSize(4, size * percentage);
            barCurrent.layout();
        }

    }

}
