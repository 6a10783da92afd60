/*
 * Tab-style text button for the shop column: it swaps the inherited listeners for a hover listener
 * and keeps a selected flag that fixes its highlight and border colours. Shop calls setSelected on
 * every tab so only the chosen one stays lit.
 */
package com.alrovel.halfway.ui.newUI.shop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.UITextButton;

public class TabButton extends UITextButton {

    public TabButton(String text) {

        super(text);

        // Removes the superclass listeners so only the capture listener below reacts to hover.
        clearListeners();

        addCaptureListener(new MainMenu.MenuClickListener() {

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {

                super.enter(event, x, y, pointer, fromActor);
                // A selected tab keeps its selected colour instead of the hover highlight.
                if (active && !selected)
                    boxHighlight.setColor(GameUI.buttonHighlightColor);
                Game.data.setCursorInsideMenu(true);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {

                // Only mouse-movement exits, which scene2d reports with pointer -1, reset the
                // highlight and cursor flag.
                if (pointer != -1)
                    return;

                if (!selected)
                    boxHighlight.setColor(GameUI.buttonDefaultColor);
                Game.data.setCursorInsideMenu(false);
            }
        });

        boxBorder.setColor(GameUI.majorDistinctColorDarkStrong);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;

        if (selected) {
            boxHighlight.setColor(GameUI.majorDistinctColor);
            boxBorder.setColor(GameUI.majorDistinctColor);
        } else {
            boxHighlight.setColor(GameUI.buttonDefaultColor);
            boxBorder.setColor(GameUI.majorDistinctColorDarkStrong);
        }
    }

    protected boolean selected;
}
