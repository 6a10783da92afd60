/*
 * A square 34 px icon button that opens the in-game menu and shows an "OPTIONS" tooltip followed
 * by the key binding for toggling that menu. While Game.data.inSequence is set, clicking does not
 * open the menu and hovering shows no tooltip. Moving the pointer off the button hides the tooltip
 * either way.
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

public class OptionsButton extends LabelessUIButton {
    Image optionsIcon;

    public OptionsButton() {
        super();
        setSize(34, 34);

        optionsIcon =  new Image(Game.assets.uiLibrary.optionsIcon);
        optionsIcon.setPosition(8, 8);
        // Keeps the icon from taking input, so a hit on it counts as a click on the button.
        optionsIcon.setTouchable(Touchable.disabled);
        addActor(optionsIcon);

        this.addListener(new MainMenu.MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The base listener runs before the sequence check, so its own click handling
                // still happens during a sequence; only opening the menu is skipped.
                super.clicked(event, x, y);
                if (Game.data.inSequence) {
                    return;
                }
                Game.ui.showIngameMenu();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                if (Game.data.inSequence) {
                    return;
                }
                // The suffix comes from the controls for the ToggleIngameMenu action, so the
                // tooltip follows the player's current binding.
                Game.ui.showMouseContext("OPTIONS" + Game.controls.getDisplaySuffix(GameOptions.Controls.Action.ToggleIngameMenu), true);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Has no inSequence check, so a tooltip shown before a sequence began is still
                // removed.
                Game.ui.hideMouseContext();
            }
        });
    }

    @Override
    public void fadeTo(Color color) {
        super.fadeTo(color);
        optionsIcon.clearActions();
    }
}
