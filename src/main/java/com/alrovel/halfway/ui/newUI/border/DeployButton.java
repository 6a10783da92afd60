/*
 * Builds a deploy button of caller-chosen width, 34 high, with an icon and a text label, that acts
 * only while its inherited active flag is set. A click closes the inventory, shop or
 * team-equipment screen, or starts the level from the mission briefing, depending on the current
 * state. Leaving the button hides the mouse hover text.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.InventoryState;
import com.alrovel.halfway.gamestate.states.human.MissionBriefingState;
import com.alrovel.halfway.gamestate.states.human.ShopState;
import com.alrovel.halfway.gamestate.states.human.TeamEquipmentState;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;

public class DeployButton extends LabelessUIButton {

    Image deployIcon;
    Label buttonLabel;

    public DeployButton(String text, int width) {
        setSize(width, 34);

        deployIcon = new Image(Game.assets.uiLibrary.deployIcon);
        deployIcon.setPosition(7, 7);
        deployIcon.setTouchable(Touchable.disabled);

        buttonLabel = new Label(text, Game.assets.uiLibrary.ringUILabelStyle);
        buttonLabel.setAlignment(Align.center);
        // The label starts at x 28, just past the icon, and is 30 narrower than the button. A
        // 120-wide button gives a 90-wide label centred over x 28 to 118.
        buttonLabel.setWidth(width - 30);
        buttonLabel.setHeight(34);
        buttonLabel.setX(28);

        addActor(deployIcon);
        addActor(buttonLabel);

        addListener(new MainMenu.MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Returns before the base click handling, so an inactive button produces no click
                // response at all.
                if (!DeployButton.this.active) {
                    return;
                }
                super.clicked(event, x, y);

                // States are re-read before each check, so a state change caused by one branch is
                // seen by the branches after it.
                if (Game.stateManager.getCurrentState() instanceof InventoryState) {
                    Game.ui.hideInventory();
                }
                if (Game.stateManager.getCurrentState() instanceof ShopState) {
                    Game.ui.hideShop();
                }
                if (Game.stateManager.getCurrentState() instanceof TeamEquipmentState) {
                    Game.ui.hideTeamEquipment();
                }
                if (Game.stateManager.getCurrentState() instanceof MissionBriefingState) {
                    // In the briefing state the click asks the briefing state's singleton to move
                    // into the level.
                    MissionBriefingState.instance().goToLevel();
                }
            }

            // No enter override exists here, yet exit still clears any hover text that other
            // actors may have shown.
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
        deployIcon.clearActions();
    }

}
