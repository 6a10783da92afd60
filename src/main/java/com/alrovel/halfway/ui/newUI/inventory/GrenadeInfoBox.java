/*
 * Builds a 200-wide panel for a grenade: large icon, name, splash damage, wrapped description and
 * a sell price badge in the top-right corner. The constructor creates and adds every part with
 * fixed x positions and widths. setGrenade fills in the text, stacks the parts upward from the
 * bottom, then resizes the box to fit them. The height therefore changes with each grenade's
 * description length and icon size.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.ui.newUI.ColorLabel;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

import java.util.Locale;

public class GrenadeInfoBox extends LabelessUIBox
{
	Image itemIconLarge;
	Image currencyBackdrop, currencyLogo;
	Label currencyAmount;
	Image firstLine;
	Image secondLine;
	Label itemName;
	Label damageLabel, damageNumber;
	ColorLabel desc;
	
	Grenade w;
	
	public static final int infoBoxWidth = 200;
	
	public GrenadeInfoBox()
	{
		itemIconLarge = new Image();
		itemIconLarge.setColor(GameUI.majorDistinctColor);
		
		itemName = new Label("GRENADE NAME", Game.assets.uiLibrary.standardLabelStyle);
		itemName.setWidth(infoBoxWidth);
		itemName.setColor(GameUI.majorDistinctColor);
		itemName.setAlignment(Align.center);
		
		firstLine = new Image(Game.assets.uiLibrary.generalRect);
		firstLine.setSize(infoBoxWidth, 1);
		firstLine.setColor(GameUI.majorDistinctColorDarkStrong);
		
		secondLine = new Image(Game.assets.uiLibrary.generalRect);
		secondLine.setSize(infoBoxWidth, 1);
		secondLine.setColor(GameUI.majorDistinctColorDarkStrong);
		
		damageLabel = new Label("SPLASH DAMAGE:", Game.assets.uiLibrary.standardLabelStyle);
		damageLabel.setX(8);
		
		damageNumber = new Label("5", Game.assets.uiLibrary.standardLabelStyle);
		damageNumber.setWidth(50);
		damageNumber.setAlignment(Align.right);
		damageNumber.setX(130);
		
		desc = new ColorLabel("", Game.assets.uiLibrary.standardLabelStyle);
		desc.setWrap(true);
		desc.setX(8);
		// A margin of 8 on each side is taken from 200, and 3 is added back, giving a wrap width
		// of 187.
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
		addActor(secondLine);
		addActor(damageLabel);
		addActor(damageNumber);
		addActor(desc);
		addActor(currencyBackdrop);
		addActor(currencyLogo);
		addActor(currencyAmount);
		
		// The height of 200 holds only until setGrenade computes the real one.
		setSize(infoBoxWidth,200);
	}
	
	public void setGrenade(Grenade g, boolean isInStore)
	{
		w = g;
		
		
		desc.setAlignment(Align.left, Align.left);
		desc.setText(g.description.toUpperCase(Locale.US));
		// Forces the label to lay out the new wrapped text, so the preferred height read just
		// below reflects this description rather than the previous one.
		desc.invalidate();
		desc.validate();
		
		// Layout runs bottom-up, since y grows upward in scene2d. With a 40-high description and a
		// 64-high icon: description at 30, y 55; first line at 55, y 65; damage row at 65, y 88;
		// second line at 88, y 98; name at 98, y 118; icon at 118, giving a box height of 192.
		// Because y is an int, each += of a float height drops the fraction.
		int y = 10;
		desc.setY(y + desc.getPrefHeight()/2);
		y += desc.getPrefHeight() + 5;
		
		firstLine.setY(y);
		y += 10;
		
		damageNumber.setText(Integer.toString(w.baseDamage));
		damageNumber.setY(y);
		damageLabel.setY(y);
		y += 23;
		
		secondLine.setY(y);
		y += 10;
		
		itemName.setText(w.name.toUpperCase(Locale.US));
		itemName.setY(y);
		y += 20;
		
		
		Drawable drawable = Game.assets.uiLibrary.getItemIconLarge(w.iconId);
		itemIconLarge.setDrawable(drawable);
		this.itemIconLarge.setSize(drawable.getMinWidth(), drawable.getMinHeight());
		// 100 is half of infoBoxWidth, so the icon is centred horizontally.
		this.itemIconLarge.setPosition(100f - drawable.getMinWidth()/2f, y);
		y += this.itemIconLarge.getHeight() + 10;
		
		
		setSize(infoBoxWidth, y);
		
		// The badge hangs from the top-right corner. With a height of 192, the 45 by 21 backdrop
		// sits at (155, 171), the logo at (185, 175) and the 30-wide right-aligned amount at (154,
		// 176), ending just left of the logo.
		currencyBackdrop.setPosition(infoBoxWidth - currencyBackdrop.getWidth(), y - currencyBackdrop.getHeight());
		currencyLogo.setPosition(currencyBackdrop.getX() + 30, currencyBackdrop.getY() + 4);
		currencyAmount.setText(Integer.toString(g.sellValue));
		currencyAmount.setPosition(currencyBackdrop.getX() - 1, currencyBackdrop.getY() + 5);
	}
}
