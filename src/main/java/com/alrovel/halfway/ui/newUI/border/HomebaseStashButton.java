/*
 * Shows a 34x34 icon button that opens the team-equipment screen on click. While hovered it shows
 * "MANAGE EQUIPMENT" followed by the display suffix that the controls object returns for the
 * ToggleInventory action.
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
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class HomebaseStashButton extends LabelessUIButton {

    /**
     * Holds the stash icon image despite its name.
     */
    Image optionsIcon;

    public HomebaseStashButton() {
        setSize(34, 34);

        optionsIcon = new Image(Game.assets.uiLibrary.stashIcon);
        optionsIcon.setPosition(7, 7);
        // The icon ignores touches so input reaches the button's listener.
        optionsIcon.setTouchable(Touchable.disabled);

        addActor(optionsIcon);

        addListener(new MainMenu.MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Opens the screen on every click, with no check of the current game state.
                Game.ui.showTeamEquipment();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                // The suffix is appended to the fixed text, so the hover text changes with
                // whatever the controls object reports for that action.
                Game.ui.showMouseContext("MANAGE EQUIPMENT" + Game.controls.getDisplaySuffix(GameOptions.Controls.Action.ToggleInventory), true);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                Game.ui.hideMouseContext();
            }
        });
    }

    /**
     * Cancels actions on the icon after the base fade runs.
     */
    @Override
    public void fadeTo(Color color) {
        super.fadeTo(color);
        optionsIcon.clearActions();
    }

}
