/*
 * Shows one item's small icon centred in a 25-high slot of caller-chosen width, or a dimmed
 * placeholder when the slot is empty. setItem reuses a single Image across calls and only swaps
 * its drawable.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class ItemSlot extends LabelessUIBox
{
	Image itemIcon;
	Item item;
	
	public ItemSlot(int buttonWidth)
	{
		this.setSize(buttonWidth, 25);
	}
	
	public void setItem(Item item)
	{
		this.item = item;
		
		if (item != null)
		{
			Drawable drawable = Game.assets.uiLibrary.getItemIconSmall(item.iconId);
			if (itemIcon == null)
				itemIcon = new Image(drawable);
			else
				itemIcon.setDrawable(drawable);
			
			// The colour is reset to white because an earlier empty state may have left the image
			// tinted with the disabled colour.
			itemIcon.setColor(Color.WHITE);
			// Casting to int keeps the icon on whole pixels.
			itemIcon.setPosition((int)(getWidth()/2f - itemIcon.getWidth()/2f), (int)(getHeight()/2f - itemIcon.getHeight()/2f));
			addActor(itemIcon);
		}
		else
		{
			// A null item shows the generic default icon tinted with itemDisabledColor.
			Drawable drawable = new TextureRegionDrawable(Game.assets.getRegion("itemDefaultIcon"));
			if (itemIcon == null)
				itemIcon = new Image(drawable);
			else
				itemIcon.setDrawable(drawable);

			itemIcon.setPosition((int)(getWidth()/2f - itemIcon.getWidth()/2f), (int)(getHeight()/2f - itemIcon.getHeight()/2f));
			itemIcon.setColor(GameUI.itemDisabledColor);
			addActor(itemIcon);
		}
	}
}
