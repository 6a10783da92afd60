/*
 * Provides the 29 by 44 button that opens the inventory through Game.ui, with a hover hint naming
 * the bound key and UI sounds. Clicks and hover hints are ignored while Game.data.inSequence is
 * set, but leaving the button always hides the hint.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class InventoryIcon extends LabelessUIButton
{
	Image inventoryIcon;
	
	public InventoryIcon()
	{
		setSize(29, 44);
		
		inventoryIcon = new Image(Game.assets.uiLibrary.inventoryIcon);
		// The icon is centred and cast to int so it lands on whole pixels. Disabling touch on it
		// lets hits reach the button and its listener.
		inventoryIcon.setPosition((int)(getWidth()/2f - inventoryIcon.getWidth()/2f), (int)(getHeight()/2f - inventoryIcon.getHeight()/2f));
		inventoryIcon.setTouchable(Touchable.disabled);
		addActor(inventoryIcon);
		
		addListener( new ClickListener()
		{
			public void clicked (InputEvent event, float x, float y)
			{
				if (Game.data.inSequence)
					return;
				
				Game.ui.showInventory();
				
				Game.assets.sfxAssets.uiSet.getSound("MouseConfirm").play();
			}

			
			public void enter(InputEvent event,float x,float y,int pointer,Actor fromActor)
			{
				if (Game.data.inSequence)
					return;
				
				// The hint text ends with the display suffix for the ToggleInventory control
				// binding.
				Game.ui.showMouseContext("OPEN INVENTORY"  +  Game.controls.getDisplaySuffix(GameOptions.Controls.Action.ToggleInventory), true);
				
				// scene2d passes pointer -1 for plain mouse movement, so the hover sound plays on
				// mouse hover but not when a touch or press enters the button.
				if (pointer == -1)
					Game.assets.sfxAssets.uiSet.getSound("MouseHover").play();
			}

			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				Game.ui.hideMouseContext();
			}
		});
	}
}
