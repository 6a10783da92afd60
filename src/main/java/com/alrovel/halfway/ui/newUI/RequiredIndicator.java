/*
 * Shows a required marker made of two stacked copies of the same icon tinted with the major quest
 * color. One copy fades back and forth between 0.3 and 0.6 alpha over one second each way. The
 * other copy repeatedly resets to scale 1 and alpha 0.5, then over one second grows to double size
 * while fading out.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameObject;

public class RequiredIndicator extends Group {

	GameObject owner;
	Image icon;
	Image iconPulsating;
	
	public RequiredIndicator(GameObject owner) {
		this.owner = owner;
		icon = new Image(Game.assets.uiLibrary.requiredIcon);
		
		iconPulsating = new Image(Game.assets.uiLibrary.requiredIcon);
		
		icon.setColor(GameUI.majorQuestColor);
		iconPulsating.setColor(GameUI.majorQuestColor);
		// Centering the origin makes the 2x scale grow outward around the icon's center instead of
		// from its bottom-left corner.
		iconPulsating.setOrigin(icon.getWidth() / 2f, icon.getHeight() / 2f);
		
		icon.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.3f, 1f), Actions.alpha(0.6f, 1f))));
		
		iconPulsating.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1f, 1f), Actions.alpha(0.5f),
				Actions.parallel(Actions.scaleTo(2f, 2f, 1f), Actions.alpha(0f, 1f)))));
		
		addActor(icon);
		addActor(iconPulsating);
	}
}
