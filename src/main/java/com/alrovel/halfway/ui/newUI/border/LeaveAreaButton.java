/*
 * A square 34 px icon button that asks the player whether to leave the current area for the level
 * named in nextLevel. Hovering shows a "LEAVE AREA" tooltip near the mouse, and leaving the button
 * hides it.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;

public class LeaveAreaButton extends LabelessUIButton {
    Image briefingIcon;

    /**
     * Read on every click rather than at construction, so it can be set or changed after the
     * button exists; whatever it holds at click time is handed to the question dialog.
     */
    public String nextLevel;

    public LeaveAreaButton() {
        super();
        setSize(34, 34);

        briefingIcon =  new Image(Game.assets.uiLibrary.deployIcon);
        briefingIcon.setPosition(8, 8);
        // Lets clicks fall through the icon to the button and its listener.
        briefingIcon.setTouchable(Touchable.disabled);
        addActor(briefingIcon);

        addListener(new MainMenu.MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Game.ui.showLeaveAreaQuestion(nextLevel);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                Game.ui.showMouseContext("LEAVE AREA", true);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                Game.ui.hideMouseContext();
            }
        });
    }

    @Override
    public void fadeTo(Color color) {
        super.fadeTo(color);
        briefingIcon.clearActions();
    }
}
