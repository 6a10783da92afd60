/*
 * A square 34 px icon button that opens the shop when clicked, with no sequence check. Hovering
 * shows an "OPEN SHOP" tooltip followed by the ToggleShop key binding, and leaving the button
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
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class ShopButton extends LabelessUIButton {
    Image shopIcon;

    public ShopButton() {
        super();
        setSize(34, 34);

        shopIcon =  new Image(Game.assets.uiLibrary.shopIcon);
        // The icon is offset to (10, 7), not the (8, 8) the other icon buttons use, to centre this
        // particular image.
        shopIcon.setPosition(10, 7);
        shopIcon.setTouchable(Touchable.disabled);
        addActor(shopIcon);

        this.addListener(new MainMenu.MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Game.ui.showShop();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                Game.ui.showMouseContext("OPEN SHOP" + Game.controls.getDisplaySuffix(GameOptions.Controls.Action.ToggleShop), true);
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
        // Cancels any actions queued on the icon once the button's own fade has started.
        shopIcon.clearActions();
    }
}
