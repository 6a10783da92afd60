/*
 * A button made of a background, an icon and a border, with an on/off toggled state. The
 * background colour reflects hover, toggled or idle. toggle, toggleOn and toggleOff set the flag
 * and recolour the background, and a mouse exit restores the toggled or idle colour to match the
 * flag. Enter and mouse exit also keep Game.data's cursor-inside-menu flag current.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.alrovel.halfway.game.Game;

public class ImageButton extends Group {
    Image boxBackground, boxBorder;
    public Image icon;
    /**
     * Read on exit to decide which colour to restore; use the toggle methods to change it so the
     * background stays in step.
     */
    public boolean toggled = false;

    /**
     * Color's copy constructor gives these their own instances, separate from the shared GameUI
     * colours.
     */
    private Color toggledColor, hoverColor;

    public ImageButton(Drawable img) {
        icon = new Image(img);

        boxBackground = new Image(Game.assets.uiLibrary.generalRect);
        boxBackground.setColor(GameUI.darkWindowBackgroundColor);

        boxBorder = new Image(Game.assets.uiLibrary.generalBorder);
        boxBorder.setColor(GameUI.majorDistinctColor);

        toggledColor = new Color(GameUI.majorDistinctColor);

        hoverColor = new Color(GameUI.majorDistinctFaintColor);

        addActor(boxBackground);
        // Children are drawn in the order they are added, so the icon sits between the background
        // and the border.
        addActor(icon);
        addActor(boxBorder);


        addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Game.data.setCursorInsideMenu(true);
                boxBackground.setColor(hoverColor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Exits for pointers other than -1, the mouse-move pointer, leave the hover colour
                // in place.
                if (pointer != -1) return;
                if (toggled) {
                    boxBackground.setColor(toggledColor);
                } else {
                    boxBackground.setColor(GameUI.darkBackgroundColor);
                }
                Game.data.setCursorInsideMenu(false);
            }
        });
    }

    /**
     * Flips the flag and repaints at once, even while the cursor is still over the button.
     */
    public void toggle() {
        toggled = !toggled;
        if (toggled) {
            boxBackground.setColor(toggledColor);
        } else {
            boxBackground.setColor(GameUI.darkBackgroundColor);
        }
    }


    /**
     * The background and border are resized; the icon keeps its own size and stays at the origin.
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        boxBackground.setSize(width, height);
        boxBorder.setSize(width, height);
    }

    public void toggleOff() {
        toggled = false;
        boxBackground.setColor(GameUI.darkBackgroundColor);
    }

    public void toggleOn() {
        toggled = true;
        boxBackground.setColor(toggledColor);
    }
}
