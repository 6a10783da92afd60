/*
 * Shows the shared stash as a fixed-size box holding a stash-mode backpack view and a title;
 * refresh rebinds the view to the global backpack in game progress.
 */
package com.alrovel.halfway.ui.newUI.team;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;
import com.alrovel.halfway.ui.newUI.inventory.BackpackUI;

public class HomebaseStash extends LabelessUIBox {
	public BackpackUI backpack;
	Label stashLabel;
	public HomebaseStash(){
		setSize(210, 230);
		stashLabel = new Label("// HOMEBASE SECURE VAULT",Game.assets.uiLibrary.ringUILabelStyle);
		// The box is 230 high, so y 234 puts the title just above its top edge.
		stashLabel.setPosition(3, 234);
		stashLabel.setColor(GameUI.majorDistinctColor);
		stashLabel.getColor().a = 0.8f;
		backpack = new BackpackUI(true);
		backpack.mode = BackpackUI.BackpackUIMode.HomebaseStash;
		addActor(backpack);
		addActor(stashLabel);
	}
	public void refresh(){
		backpack.setBackpack(Game.progress.getGlobalBackpack());
	}
}
