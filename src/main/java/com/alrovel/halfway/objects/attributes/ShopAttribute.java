/*
 * Interaction that opens the shop screen through the UI. It accepts any owner, is always
 * executable and does nothing per frame.
 */
package com.alrovel.halfway.objects.attributes;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameObject;

public class ShopAttribute extends InteractionAttribute {
    @Override
    public String getInteractionText() {
        return "Go shopping";
    }

    @Override
    public boolean meetsRequirements(GameObject owner) {
        return true;
    }

    @Override
    public void execute() {
        Game.ui.showShop();
    }

    @Override
    public boolean executable() {
        return true;
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public Attribute getNewInstance() {
        return new ShopAttribute();
    }

    @Override
    public String getName() {
        return "Shop Attribute";
    }

    @Override
    public Attribute clone() {
        // The copy starts with default field values; showInteraction and activated are not carried
        // over.
        return new ShopAttribute();
    }
}
