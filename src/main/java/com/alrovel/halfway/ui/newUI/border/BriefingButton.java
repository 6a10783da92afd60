/*
 * Draws a 34x34 icon-only button that asks the UI to open the mission-briefing question. It does
 * this only when the game is in the home-base state; clicks in any other state do nothing beyond
 * the base listener's own handling.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.HomeBaseState;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;

public class BriefingButton extends LabelessUIButton {

    Image briefingIcon;

    public BriefingButton() {
        setSize(34, 34);

        // Reuses the deploy icon texture, inset 8 pixels from the button's corner.
        briefingIcon = new Image(Game.assets.uiLibrary.deployIcon);
        briefingIcon.setPosition(8, 8);
        // The icon ignores touches so hits fall through to the button and reach its click
        // listener.
        briefingIcon.setTouchable(Touchable.disabled);

        addActor(briefingIcon);

        addListener(new MainMenu.MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Guards the prompt so it only appears while the current game state is
                // HomeBaseState.
                if (Game.stateManager.getCurrentState() instanceof HomeBaseState) {
                    Game.ui.showBeginMissionBriefingQuestion();
                }

            }
        });
    }

    /**
     * After the base fade runs, cancels every action on the icon, including any the base fadeTo
     * may have added to it.
     */
    @Override
    public void fadeTo(Color color) {
        super.fadeTo(color);
        briefingIcon.clearActions();
    }

}
