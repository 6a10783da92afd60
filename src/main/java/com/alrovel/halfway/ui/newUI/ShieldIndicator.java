/*
 * Draws up to eight shield pieces, two per side around an optional tinted background. Even indices
 * are half shields and odd indices are full shields. updateShields reads the four defense values
 * of a tile and shows the even piece of a side for half defense, or both pieces for full defense.
 * Every piece blinks forever: it snaps to 0.3 alpha, rises over 0.1s, then fades back over 1s.
 * Full pieces peak at 0.75 and half pieces at 1.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.map.TileInfo;

public class ShieldIndicator extends Group {
	/**
	 * Side i uses shields[2i] as its half piece and shields[2i+1] as its full piece.
	 */
	public Image[] shields;
	public Image background;

	public ShieldIndicator(Color color, Drawable background) {
		shields = new Image[8];
		// A null drawable skips the background; setColor checks for that null.
		if(background != null) {
			this.background = new Image(background);
			this.background.setColor(color.r, color.g, color.b, 0.75f);
			this.background.setPosition(14, 85);
			
			addActor(this.background);
		}
		
		for(int i = 0; i < shields.length; ++i) {
			if(i % 2 == 0)
				shields[i] = new Image(Game.assets.uiLibrary.shieldHalf);
			else
				shields[i] = new Image(Game.assets.uiLibrary.shieldFull);
			
			// Shields are a brighter tint of the given color: red +0.2, green +0.1, alpha 0.75.
			// For example, (0.5, 0.5, 0.5) becomes (0.7, 0.6, 0.5, 0.75).
			shields[i].setColor(color.r + 0.2f, color.g + 0.1f, color.b, 0.75f);
			addActor(shields[i]);
			
			if(i % 2 == 0)
				shields[i].addAction(Actions.forever(Actions.sequence(Actions.alpha(0.3f), Actions.alpha(1f, 0.1f), Actions.alpha(0.3f, 1f))));
			else
				shields[i].addAction(Actions.forever(Actions.sequence(Actions.alpha(0.3f), Actions.alpha(0.75f, 0.1f), Actions.alpha(0.3f, 1f))));
		}
		
		// Hand-placed pixel offsets and rotations turn each pair toward its side. These values
		// belong together with the background position above.
		shields[0].setPosition(22, 114);
		shields[1].setRotation(180);
		shields[1].setPosition(40, 116);
		shields[2].setRotation(270);
		shields[2].setPosition(42, 115);
		shields[3].setRotation(90);
		shields[3].setPosition(44, 97);
		shields[4].setRotation(180);
		shields[4].setPosition(43, 95);
		shields[5].setPosition(25, 93);
		shields[6].setRotation(90);
		shields[6].setPosition(23, 94);
		shields[7].setRotation(270);
		shields[7].setPosition(21, 112);
	}
	
	@Override
	public void setColor(Color color) {
		for(int i = 0; i < shields.length; ++i) {
			shields[i].setColor(color.r + 0.2f, color.g + 0.1f, color.b, 0.75f);
		}
		
		if(background != null)
			background.setColor(color.r, color.g, color.b, 0.75f);
	}
	
	/** Shows the half/full shield images matching the defense of the given tile. */
	public void updateShields(int tileX, int tileY) {
		TileInfo info = Game.world.getTileInfo(tileX, tileY);
		
		// Everything is hidden first, so a side dropping from full to half or none loses its old
		// pieces.
		for(int i = 0; i < 8; ++i) {
			shields[i].setVisible(false);
		}
		
		// Defense values other than HALF_DEFENSE and FULL_DEFENSE leave that side empty. For
		// example, defense[1] == FULL_DEFENSE shows shields[2] and shields[3].
		for(int i = 0; i < 4; ++i) {
			if(info.defense[i] == DefenseMap.HALF_DEFENSE) {
				shields[i*2].setVisible(true);
			}
			else if(info.defense[i] == DefenseMap.FULL_DEFENSE) {
				shields[i*2].setVisible(true);
				shields[i*2 + 1].setVisible(true);
			}
		}
	}
}
