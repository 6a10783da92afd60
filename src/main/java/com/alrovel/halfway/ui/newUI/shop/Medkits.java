/*
 * Shop page stacking three medkit ShopItems top to bottom in a 200 by 248 box; refresh
 * re-evaluates each one's price colouring and enabled state.
 */
package com.alrovel.halfway.ui.newUI.shop;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class Medkits extends LabelessUIBox {

    ShopItem medkitSmall;
    ShopItem medkitMedium;
    ShopItem medkitLarge;

    public Medkits() {
        setSize(200,248);

        medkitSmall = new ShopItem();
        // Each item is 72 high after setItem, so rows 70 apart (176, 106, 36) overlap by 2 pixels
        // and the top row reaches y 248.
        medkitSmall.setPosition(0,176);
        medkitSmall.setItem(Game.items.getItemClone("medkit01"));

        medkitMedium = new ShopItem();
        medkitMedium.setPosition(0,106);
        medkitMedium.setItem(Game.items.getItemClone("medkit02"));

        medkitLarge = new ShopItem();
        medkitLarge.setPosition(0,36);
        medkitLarge.setItem(Game.items.getItemClone("medkit03"));

        addActor(medkitSmall);
        addActor(medkitMedium);
        addActor(medkitLarge);
    }

    public void refresh() {
        medkitSmall.refresh();
        medkitMedium.refresh();
        medkitLarge.refresh();
    }
}
