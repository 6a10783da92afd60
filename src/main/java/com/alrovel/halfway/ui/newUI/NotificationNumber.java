/*
 * A small badge that draws a colored background with a centred number on top and ignores input;
 * setNumber updates both the stored value and the label.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;

/**
 * A small colored circle with a number inside.
 */

public class NotificationNumber extends Group {

    Image background;
    Label numberLabel;
    public int number;

    public NotificationNumber(int number, Color color)
    {
        this.number = number;

        setTouchable(Touchable.disabled);

        background = new Image(Game.assets.uiLibrary.notificationBg);
        background.setColor(color);

        numberLabel = new Label(Integer.toString(number), Game.assets.uiLibrary.borderLabelStyle);
        numberLabel.setWidth(20);
        numberLabel.setAlignment(Align.center);
        // The label is 20 px wide and shifted 4 px left so the centred digits sit over the
        // background.
        numberLabel.setPosition(-4, 2);

        addActor(background);
        addActor(numberLabel);
    }

    public void setNumber(int num)
    {
        number = num;
        numberLabel.setText(Integer.toString(num));
        // Zero turns the text red and any other value white. The constructor applies neither, so a
        // badge built with 0 keeps the label style's color until setNumber is called.
        if(num == 0) numberLabel.setColor(GameUI.aimingRingRed);
        else numberLabel.setColor(Color.WHITE);
    }
}
