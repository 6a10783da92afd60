/*
 * Shop page holding one ShopItem for StandardAmmunition, drawn from Game.ammunition rather than
 * Game.items; refresh re-colours it for current energy.
 */
package com.alrovel.halfway.ui.newUI.shop;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class Ammunition extends LabelessUIBox {

    ShopItem ammoItem;

    public Ammunition() {

        setSize(200, 248);

        ammoItem = new ShopItem();
        // After setItem the item is 72 high, so y 176 puts its top at the 248 edge.
        ammoItem.setPosition(0,176);
        ammoItem.setItem(Game.ammunition.getItemClone("StandardAmmunition"));
        addActor(ammoItem);
    }

    public void refresh() {
        ammoItem.refresh();
    }
}
