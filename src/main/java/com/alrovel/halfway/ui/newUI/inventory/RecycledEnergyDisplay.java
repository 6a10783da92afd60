/*
 * Displays a caption, the player's recycled energy count and the energy icon in a 218 by 34 bar.
 * The overridden setSize keeps the icon and count anchored to the right edge at any width. refresh
 * must be called to pull the current amount from Game.progress, since the count starts at "0".
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class RecycledEnergyDisplay extends LabelessUIBox
{
	Label label;
	Label energyAmountLabel;
	Image energyIcon;
	
	public RecycledEnergyDisplay(String labelMessage)
	{
		label = new Label(labelMessage, Game.assets.uiLibrary.ringUILabelStyle);	
		label.setPosition(10, 10);
		
		// Current energy amount
		energyAmountLabel = new Label("0", Game.assets.uiLibrary.ringUILabelStyle);
		energyAmountLabel.setPosition(27, 3);
		energyAmountLabel.setSize(168, 34);
		energyAmountLabel.setAlignment(Align.right);
		
		// Energy logo
		energyIcon = new Image(Game.assets.getRegion("recycledEnergyIcon"));
		energyIcon.setPosition(198, 10);
		energyIcon.setColor(GameUI.majorDistinctColor);
		
		// All together
		this.setSize(218, 34);
		
		addActor(label);
		addActor(energyIcon);
		addActor(energyAmountLabel);
	}
	
	@Override
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
		
		// Children may not exist yet when the super constructor sets the size
		if (energyIcon != null)
		{
			// Energy logo
			energyIcon.setPosition(width - 20, 10);
			// For a width of 218, the icon sits at x 198 and the 168-wide count spans x 28 to 196,
			// ending 2 units before the icon.
			energyAmountLabel.setSize(168, 28);
			energyAmountLabel.setPosition(width - 190, 3);
		}
	}
	
	public void refresh()
	{
		// Reads the global progress value on each call, so the shown number is only as current as
		// the last refresh.
		energyAmountLabel.setText(Integer.toString(Game.progress.recycledEnergy));
	}
}
