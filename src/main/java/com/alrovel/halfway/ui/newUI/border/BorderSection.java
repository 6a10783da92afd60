/*
 * Builds one rectangular strip of panel border as a libGDX scene2d Group: a filled background
 * image plus a 1-pixel line image, both tinted copies of the shared general rectangle. The
 * direction passed in decides which edge the line sits on, and that placement is only computed in
 * setSize. Callers therefore must call setSize after construction before either image has a
 * meaningful size or position.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;

public class BorderSection extends Group {
    /**
     * Picks which edge of the section carries the 1-pixel line.
     */
    public enum  BorderSectionDirection {
        Top, Right, Bottom, Left
    }

    BorderSectionDirection direction;
    Image borderImage;
    Image backgroundImage;

    /**
     * Both images use the same rectangle texture; only their tints differ. The line colour and the
     * fill colour come from the two Color arguments.
     */
    public BorderSection(BorderSectionDirection direction, Color borderColor, Color backgroundColor) {
        this.direction = direction;

        borderImage = new Image(Game.assets.uiLibrary.generalRect);

        borderImage.setColor(borderColor);

        backgroundImage = new Image(Game.assets.uiLibrary.generalRect);
        backgroundImage.setColor(backgroundColor);

        // Children draw in insertion order, so the background goes first and the line is drawn
        // over it.
        addActor(backgroundImage);
        addActor(borderImage);
    }

    /**
     * Resizes the group, fills it with the background, and lays the line along one edge; a
     * direction outside the four branches would leave the images unsized. Top and Right put the
     * line just outside the area: with width 100 and height 20, Top gives a 100x1 line at (0,20)
     * and Right a 1x20 line at (100,0). Bottom and Left put it on the inside edge at (0,0).
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        if (direction == BorderSectionDirection.Top) {
            borderImage.setSize(width, 1);
            backgroundImage.setSize(width, height);
            borderImage.setPosition(0, height);
        } else if (direction == BorderSectionDirection.Right) {
            borderImage.setSize(1, height);
            backgroundImage.setSize(width, height);
            borderImage.setPosition(width, 0);
        } else if (direction == BorderSectionDirection.Bottom) {
            borderImage.setSize(width, 1);
            backgroundImage.setSize(width, height);
            borderImage.setPosition(0, 0);
        } else if (direction == BorderSectionDirection.Left) {
            borderImage.setSize(1, height);
            backgroundImage.setSize(width, height);
            borderImage.setPosition(0, 0);
        }

    }
}
