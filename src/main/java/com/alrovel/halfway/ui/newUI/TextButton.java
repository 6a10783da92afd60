/*
 * A clickable text label with an optional background rect and an optional border, added in that
 * order so the border draws over the label. Hovering paints the background with the hover color.
 * Leaving restores the toggled or untoggled color. Toggle state changes through toggle, toggleOn
 * and toggleOff. setSize sizes all three children to match.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.game.Game;

public class TextButton extends Group {
	Image boxBackground;
	Image boxBorder;
	public Label label;
	public boolean toggled = false;
	
	private Color toggledColor;
	private Color hoverColor;
	
	/**
	 * Both images are always created, so setSize and color changes work even when the flags leave
	 * them out of the group.
	 */
	public TextButton(String text, boolean background, boolean boxBorder) {
		this.boxBackground = new Image(Game.assets.uiLibrary.generalRect);
		this.boxBackground.setColor(GameUI.darkWindowBackgroundColor);
		
		this.boxBorder = new Image(Game.assets.uiLibrary.generalBorder);
		this.boxBorder.setColor(GameUI.majorDistinctColor);
		
		this.toggledColor = new Color(GameUI.majorDistinctColor);
		this.hoverColor = new Color(GameUI.majorDistinctFaintColor);
		
		label = new Label(text, Game.assets.uiLibrary.standardLabelStyle);
		label.setAlignment(Align.center);
		
		if(background)
			addActor(this.boxBackground);
		
		addActor(label);
		
		if(boxBorder)
			addActor(this.boxBorder);
		
		addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
				Game.data.setCursorInsideMenu(true);
				TextButton.this.boxBackground.setColor(hoverColor);
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer,
					Actor toActor) {
				// Exits from touch pointers (index 0 and up) are ignored; hover exits carry
				// pointer -1. So only moving the mouse away restores the color and clears the menu
				// flag.
				if(pointer != -1)
					return;
				
				if(toggled) {
					TextButton.this.boxBackground.setColor(toggledColor);
				} else {
					TextButton.this.boxBackground.setColor(GameUI.darkBackgroundColor);
				}
				Game.data.setCursorInsideMenu(false);
			}
		});
	}
	
	public void toggle() {
		// Flips the state and repaints at once, replacing any hover color.
		toggled = !toggled;
		
		if(toggled) {
			boxBackground.setColor(toggledColor);
		} else {
			boxBackground.setColor(GameUI.darkBackgroundColor);
		}
	}
	
	@Override
	public void setSize(float width, float height) {
		// The label needs the full size for its center alignment to center the text in the box.
		super.setSize(width, height);
		this.boxBackground.setSize(width, height);
		this.boxBorder.setSize(width, height);
		this.label.setSize(width, height);
	}
	
	public void toggleOff() {
		// Sets the state directly whatever it was before, so repeated calls give the same result.
		toggled = false;
		boxBackground.setColor(GameUI.darkBackgroundColor);
	}
	
	public void toggleOn() {
		toggled = true;
		boxBackground.setColor(toggledColor);
	}
}
