/*
 * Builds the general item panel, stacking its parts bottom-up like the grenade panel but without
 * the damage row and second divider. The parts are a description, a divider, the name, a large
 * icon and a sell price badge. setItem fills them from an Item and recomputes the box height from
 * the description's wrapped height and the icon size. It then pins the price badge to the new
 * top-right corner.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.ui.newUI.ColorLabel;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

import java.util.Locale;

public class ItemInfoBox extends LabelessUIBox
{
	Image itemIconLarge;
	Image firstLine;
	Label itemName;
	Image currencyBackdrop, currencyLogo;
	Label currencyAmount;
	ColorLabel desc;
	
	Item item;
	
	Group tableGroup = new Group();
	
	public static final int infoBoxWidth = 200;
	
	public ItemInfoBox()
	{
		itemIconLarge = new Image();
		itemIconLarge.setColor(GameUI.majorDistinctColor);
		
		itemName = new Label("WEAPON NAME", Game.assets.uiLibrary.standardLabelStyle);
		itemName.setWidth(infoBoxWidth);
		itemName.setColor(GameUI.majorDistinctColor);
		itemName.setAlignment(Align.center);
		
		firstLine = new Image(Game.assets.uiLibrary.generalRect);
		firstLine.setSize(infoBoxWidth, 1);
		firstLine.setColor(GameUI.majorDistinctColorDarkStrong);
		
		desc = new ColorLabel("", Game.assets.uiLibrary.standardLabelStyle);
		desc.setWrap(true);
		desc.setX(8);
		desc.setWidth(infoBoxWidth - 16 + 3);
		desc.setColor(new Color(252f/255f,251f/255f,233f/255f,1f));
		
		currencyBackdrop = new Image(Game.assets.uiLibrary.generalRect);
		currencyBackdrop.setSize(45,21);
		currencyBackdrop.setColor(GameUI.majorDistinctColor);
		
		currencyLogo = new Image(Game.assets.getRegion("recycledEnergyIcon"));
		currencyLogo.setColor(Color.WHITE);
		
		currencyAmount = new Label("0", Game.assets.uiLibrary.standardLabelStyle);
		currencyAmount.setWidth(30);
		currencyAmount.setAlignment(Align.right);
		
		addActor(itemIconLarge);
		addActor(itemName);
		addActor(firstLine);
		addActor(desc);
		addActor(currencyBackdrop);
		addActor(currencyLogo);
		addActor(currencyAmount);
		
		setSize(infoBoxWidth,200);
	}
	
	public void setItem(Item w, boolean isInStore)
	{
		this.item = w;
		
		desc.setAlignment(Align.left, Align.left);
		desc.setText(w.description.toUpperCase(Locale.US));
		desc.invalidate();
		// Validating now makes getPrefHeight below reflect the new wrapped description.
		desc.validate();
		
		// With a 24-high description and a 48-high icon: description at 22, divider at 39, name at
		// 49, icon at 69, and a final height of 127. Since y is an int, float additions are
		// truncated.
		int y = 10;
		desc.setY(y + desc.getPrefHeight()/2);
		y += desc.getPrefHeight() + 5;
		
		firstLine.setY(y);
		y += 10;
		
		itemName.setText(w.name.toUpperCase(Locale.US));
		itemName.setY(y);
		y += 20;
		
		Drawable drawable = Game.assets.uiLibrary.getItemIconLarge(w.iconId);
		itemIconLarge.setDrawable(drawable);
		this.itemIconLarge.setSize(drawable.getMinWidth(), drawable.getMinHeight());
		// 100 is half the box width, so the icon is centred horizontally.
		this.itemIconLarge.setPosition(100f - drawable.getMinWidth()/2f, y);
		y += this.itemIconLarge.getHeight() + 10;
		
		setSize(infoBoxWidth, y);
		
		// With a height of 127, the 45 by 21 backdrop sits at (155, 106), the logo at (185, 110)
		// and the amount at (154, 111).
		currencyBackdrop.setPosition(infoBoxWidth - currencyBackdrop.getWidth(), y - currencyBackdrop.getHeight());
		currencyLogo.setPosition(currencyBackdrop.getX() + 30, currencyBackdrop.getY() + 4);
		currencyAmount.setText(Integer.toString(w.sellValue));
		currencyAmount.setPosition(currencyBackdrop.getX() - 1, currencyBackdrop.getY() + 5);
	}
}
