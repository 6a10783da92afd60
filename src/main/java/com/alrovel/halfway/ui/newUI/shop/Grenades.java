/*
 * Shop page holding a single grenade ShopItem, re-coloured for current energy on refresh.
 */
package com.alrovel.halfway.ui.newUI.shop;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class Grenades extends LabelessUIBox {

    ShopItem grenadeMK1;

    public Grenades() {

        setSize(200,248);

        grenadeMK1 = new ShopItem();
        // After setItem the item is 72 high, so y 176 puts its top at the 248 edge.
        grenadeMK1.setPosition(0,176);
        grenadeMK1.setItem(Game.items.getItemClone("grenade01"));

        addActor(grenadeMK1);
    }

    public void refresh() {
        grenadeMK1.refresh();
    }
}
