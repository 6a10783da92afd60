/*
 * One buyable entry in a shop page: setItem lays out the item's name, icon and price badge and
 * colours the entry by affordability and backpack space. A click spends recycled energy, adds a
 * clone to the global backpack and asks Game.ui to update the shop, which is how entries
 * re-evaluate after a purchase.
 */
package com.alrovel.halfway.ui.newUI.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;

import java.util.Locale;

public class ShopItem extends LabelessUIButton {

    Image itemIconLarge;
    Label itemName;
    Image currencyBackdrop;
    Image currencyLogo;
    Label currencyAmount;

    Group tableGroup;

    Item item;

    public ShopItem() {

        tableGroup = new Group();

        itemIconLarge = new Image();
        itemIconLarge.setColor(GameUI.majorDistinctColor);

        itemName = new Label("ITEM NAME", Game.assets.uiLibrary.standardLabelStyle);
        itemName.setWidth(infoBoxWidth);
        itemName.setAlignment(Align.center);

        currencyBackdrop = new Image(Game.assets.uiLibrary.generalRect);
        currencyBackdrop.setSize(45, 21);
        currencyBackdrop.setColor(GameUI.majorDistinctColor);

        currencyLogo = new Image(Game.assets.getRegion("recycledEnergyIcon"));
        currencyLogo.setColor(Color.WHITE);

        currencyAmount = new Label("0", Game.assets.uiLibrary.standardLabelStyle);
        currencyAmount.setWidth(30);
        currencyAmount.setAlignment(Align.right);

        addActor(itemIconLarge);
        addActor(itemName);
        addActor(currencyBackdrop);
        addActor(currencyLogo);
        addActor(currencyAmount);

        // Provisional height; setItem replaces it with 72.
        setSize(infoBoxWidth, 200);
        boxBorder.setColor(GameUI.majorDistinctColorDarkStrong);

        addListener(new MainMenu.MenuClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The inherited click handling, the flashes and the purchase run only when energy
                // covers buyValue, e.g. 50 energy buys a 40-cost item leaving 10.
                if (Game.progress.recycledEnergy >= item.buyValue) {
                    super.clicked(event, x, y);
                    Game.progress.recycledEnergy -= item.buyValue;
                    flash(0,0.3f);
                    Game.ui.displayBackground.flash();

                    // Passes item.getClone() to the backpack instead of the item this entry keeps
                    // showing.
                    Game.progress.getGlobalBackpack().addItem(item.getClone());
                    Game.ui.updateShop();
                    Game.ui.shopBorder.refresh();
                }
            }
        });
    }

    /**
     * setItem must have run first: a null item fails on item.name.
     */
    public void refresh() {
        setItem(item);
    }

    public void setItem(Item item) {

        this.item = item;
        itemName.setText(item.name.toUpperCase(Locale.US));
        // Vertical layout from the bottom: name at 10, icon at 30, total height 72; the icon step
        // is a fixed 42 whatever the drawable's height.
        int y = 10;
        itemName.setY(y); y+=20;

        Drawable itemIconLarge = Game.assets.uiLibrary.getItemIconLarge(item.iconId);
        this.itemIconLarge.setDrawable(itemIconLarge);
        this.itemIconLarge.setSize(itemIconLarge.getMinWidth(), itemIconLarge.getMinHeight());
        // Centred: a 40-wide icon gets x 100 - 20 = 80.
        this.itemIconLarge.setPosition(infoBoxWidth/2.0f - itemIconLarge.getMinWidth()/2.0f, y); y+=42;

        setSize(infoBoxWidth, y);

        // Badge at the top right: x 200 - 45 = 155, y 72 - 21 = 51; the amount, right-aligned in
        // 30 pixels from x 154, ends before the logo at 185.
        currencyBackdrop.setPosition(infoBoxWidth - currencyBackdrop.getWidth(), y - currencyBackdrop.getHeight());
        currencyLogo.setPosition(currencyBackdrop.getX() + 30, currencyBackdrop.getY() + 4);
        currencyAmount.setText(Integer.toString(item.buyValue));
        currencyAmount.setPosition(currencyBackdrop.getX() - 1, currencyBackdrop.getY() + 5);

        boolean notPurchasable = false;
        // With no progress loaded the entry is shown as purchasable.
        if (Game.progress != null) {
            notPurchasable = item.buyValue > Game.progress.recycledEnergy || Game.progress.getGlobalBackpack().isFull();
        }

        if (notPurchasable) {
            currencyBackdrop.setColor(GameUI.majorEnemyColorDark);
            boxBorder.setColor(GameUI.majorEnemyColorDark);
            this.itemIconLarge.setColor(GameUI.majorEnemyColor);
            boxDetail.setColor(GameUI.majorEnemyColor);
            // getColor returns the actor's own Color, which setColor copied into, so lowering
            // alpha to 0.1 leaves the shared GameUI colour untouched.
            boxDetail.getColor().a = 0.1f;
            setActive(false);
        } else {
            currencyBackdrop.setColor(GameUI.majorDistinctColor);
            this.itemIconLarge.setColor(GameUI.majorDistinctColor);
            boxBorder.setColor(GameUI.majorDistinctColorDarkStrong);
            boxDetail.setColor(GameUI.majorDistinctColor);
            boxDetail.getColor().a = 0.1f;
            setActive(true);
        }
    }

    public static final int infoBoxWidth = 200;
}
