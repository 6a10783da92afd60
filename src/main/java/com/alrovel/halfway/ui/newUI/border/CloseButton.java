/*
 * Provides a 74x34 button with an icon and a "CLOSE" label that dismisses whichever overlay screen
 * matches the current game state. Clicking hides the inventory, shop or team-equipment screen.
 * Hovering shows a matching "CLOSE ..." text near the mouse, and leaving the button always hides
 * that text.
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
import com.alrovel.halfway.gamestate.states.human.ShopState;
import com.alrovel.halfway.gamestate.states.human.TeamEquipmentState;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;

public class CloseButton extends LabelessUIButton {

    Image closeIcon;
    Label buttonLabel;

    public CloseButton() {
        setSize(74, 34);

        closeIcon = new Image(Game.assets.uiLibrary.closeIcon);
        // Icon sits at a 6-pixel inset on the left; the label takes the area to its right.
        closeIcon.setPosition(6, 6);
        closeIcon.setTouchable(Touchable.disabled);

        buttonLabel = new Label("CLOSE", Game.assets.uiLibrary.ringUILabelStyle);
        buttonLabel.setAlignment(Align.center);
        // The label spans x 30 to 70 and the full 34-pixel height, centring the text inside the
        // 74-pixel button.
        buttonLabel.setWidth(40);
        buttonLabel.setHeight(34);
        buttonLabel.setX(30);

        addActor(closeIcon);
        addActor(buttonLabel);

        addListener(new MainMenu.MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Each check re-reads the current state instead of using a cached value. If hiding
                // one screen changes the state, the later checks test the new state, so their
                // order matters.
                if (Game.stateManager.getCurrentState() instanceof InventoryState) {
                    Game.ui.hideInventory();
                }
                if (Game.stateManager.getCurrentState() instanceof ShopState) {
                    Game.ui.hideShop();
                }
                if (Game.stateManager.getCurrentState() instanceof TeamEquipmentState) {
                    Game.ui.hideTeamEquipment();
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                // Shows hover text only for the three overlay states; in any other state nothing
                // is shown.
                if (Game.stateManager.getCurrentState() instanceof InventoryState) {
                    Game.ui.showMouseContext("CLOSE INVENTORY", true);
                }
                if (Game.stateManager.getCurrentState() instanceof ShopState) {
                    Game.ui.showMouseContext("CLOSE SHOP", true);
                }
                if (Game.stateManager.getCurrentState() instanceof TeamEquipmentState) {
                    Game.ui.showMouseContext("CLOSE MANAGE EQUIPMENT", true);
                }
            }

            // Hides the hover text on exit whatever the state was, without calling the base exit
            // handler.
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
        closeIcon.clearActions();
    }

}
