/*
 * Shop page stacking the three shield boost ShopItems in a 200 by 248 box, in the same rows as the
 * medkit page; refresh re-checks each against current energy and backpack space.
 */
package com.alrovel.halfway.ui.newUI.shop;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class ShieldBoosts extends LabelessUIBox {

    ShopItem shieldBoostSmall;
    ShopItem shieldBoostMedium;
    ShopItem shieldBoostLarge;

    public ShieldBoosts() {
        setSize(200,248);

        shieldBoostSmall = new ShopItem();
        // Rows sit 70 apart, so each 72-high item overlaps the one below by 2 pixels.
        shieldBoostSmall.setPosition(0,176);
        shieldBoostSmall.setItem(Game.items.getItemClone("shieldBoost01"));

        shieldBoostMedium = new ShopItem();
        shieldBoostMedium.setPosition(0,106);
        shieldBoostMedium.setItem(Game.items.getItemClone("shieldBoost02"));

        shieldBoostLarge = new ShopItem();
        shieldBoostLarge.setPosition(0,36);
        shieldBoostLarge.setItem(Game.items.getItemClone("shieldBoost03"));

        addActor(shieldBoostSmall);
        addActor(shieldBoostMedium);
        addActor(shieldBoostLarge);
    }

    public void refresh() {
        shieldBoostSmall.refresh();
        shieldBoostMedium.refresh();
        shieldBoostLarge.refresh();
    }
}
