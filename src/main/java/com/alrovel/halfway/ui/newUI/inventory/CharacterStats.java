/*
 * Shows a unit's health, agility and aiming in three fixed rows of a 158 by 69 box. Each row holds
 * a name label, a right-aligned value and a left-aligned modifier in brackets. The constructor
 * builds and places all nine labels once. setUnit then rewrites their text, colours and modifier
 * visibility from a Unit, and can be called again whenever the shown unit or its stats change.
 * Hovering a row's name or value fires one of the three nested listeners, which shows an
 * explanatory text through Game.ui and hides it again on exit.
 */
package com.alrovel.halfway.ui.newUI.inventory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;

public class CharacterStats extends LabelessUIBox
{
	/**
	 * Rows sit at y 49, 29 and 8 from the bottom. Names start at x 8, values fill x 80 to 130
	 * right-aligned, and bonuses start at x 133 so they read directly after the value.
	 */
	Label healthLabel, healthNumber, healthBonus;
	Label agilityLabel, agilityNumber, agilityBonus;
	Label aimingLabel,  aimingNumber, aimingBonus;
	
	public CharacterStats()
	{
		setLinesColor(GameUI.majorDistinctColorDarkStrong);
		this.setSize(158, 69);
		
		healthLabel = new Label("HEALTH:", Game.assets.uiLibrary.standardLabelStyle);
		healthLabel.setPosition(8, 49);
		// Only the name and value labels get a tooltip listener; the bonus label has none. Each
		// label gets its own listener instance.
		healthLabel.addListener(new HealthTooltip());
		
		healthNumber = new Label("0", Game.assets.uiLibrary.standardLabelStyle);
		healthNumber.setPosition(80, 49);
		healthNumber.setSize(50, 14);
		healthNumber.setAlignment(Align.right);
		healthNumber.addListener(new HealthTooltip());
		
		// "(+1)" is only a placeholder until setUnit sets the real text or hides the label.
		healthBonus = new Label("(+1)", Game.assets.uiLibrary.standardLabelStyle);
		healthBonus.setPosition(133, 49);
		healthBonus.setSize(50, 14);
		healthBonus.setAlignment(Align.left);
		
		agilityLabel = new Label("AGILITY:", Game.assets.uiLibrary.standardLabelStyle);
		agilityLabel.setPosition(8, 29);
		agilityLabel.addListener(new AgilityTooltip());
		
		agilityNumber = new Label("0", Game.assets.uiLibrary.standardLabelStyle);
		agilityNumber.setPosition(80, 29);
		agilityNumber.setSize(50, 14);
		agilityNumber.setAlignment(Align.right);
		agilityNumber.addListener(new AgilityTooltip());
		
		agilityBonus = new Label("(+1)", Game.assets.uiLibrary.standardLabelStyle);
		agilityBonus.setPosition(133, 29);
		agilityBonus.setSize(50, 14);
		agilityBonus.setAlignment(Align.left);
		
		aimingLabel = new Label("AIMING:", Game.assets.uiLibrary.standardLabelStyle);
		aimingLabel.setPosition(8, 8);
		aimingLabel.addListener(new AimingTooltip());
		
		aimingNumber = new Label("0", Game.assets.uiLibrary.standardLabelStyle);
		aimingNumber.setPosition(80, 8);
		aimingNumber.setSize(50, 14);
		aimingNumber.setAlignment(Align.right);
		aimingNumber.addListener(new AimingTooltip());
		
		aimingBonus = new Label("(+1)", Game.assets.uiLibrary.standardLabelStyle);
		aimingBonus.setPosition(133, 8);
		aimingBonus.setSize(50, 14);
		aimingBonus.setAlignment(Align.left);
		
		addActor(healthLabel);
		addActor(healthNumber);
		addActor(healthBonus);
		addActor(agilityLabel);
		addActor(agilityNumber);
		addActor(agilityBonus);
		addActor(aimingLabel);
		addActor(aimingNumber);
		addActor(aimingBonus);
	}
	
	public void setUnit(Unit u)
	{
		// Health reads as current over maximum, so a unit at 7 of 10 shows "7/10".
		healthNumber.setText(u.getCurrentHealth() + "/" + u.health);
		agilityNumber.setText(Integer.toString(u.agilityPoints));
		aimingNumber.setText(Integer.toString(u.aimingPoints));
		
		// A zero modifier hides the bracket entirely. A negative one already carries its minus
		// sign, so -2 becomes "(-2)" in red. A positive one needs the plus added by hand, so 3
		// becomes "(+3)" in green.
		if (u.healthModifer != 0)
		{
			healthBonus.setVisible(true);
			if (u.healthModifer < 0)
			{
				healthBonus.setText("(" + u.healthModifer + ")");
				healthBonus.setColor(GameUI.compareRed);
			}
			else
			{
				healthBonus.setText("(+" + u.healthModifer + ")");
				healthBonus.setColor(GameUI.compareGreen);
			}
		}
		else
			healthBonus.setVisible(false);
		
		
		// Same rule as health: hidden on zero, red with no added sign below zero, green with "+"
		// above zero.
		if (u.aimingModifier != 0)
		{
			aimingBonus.setVisible(true);
			if (u.aimingModifier < 0)
			{
				aimingBonus.setText("(" + u.aimingModifier + ")");
				aimingBonus.setColor(GameUI.compareRed);
			}
			else
			{
				aimingBonus.setText("(+" + u.aimingModifier + ")");
				aimingBonus.setColor(GameUI.compareGreen);
			}
		}
		else
			aimingBonus.setVisible(false);
		
		
		
		// Agility is checked last, but the order does not matter because each row only touches its
		// own bonus label.
		if (u.agilityModifer != 0)
		{
			agilityBonus.setVisible(true);
			if (u.agilityModifer < 0)
			{
				agilityBonus.setText("(" + u.agilityModifer + ")");
				agilityBonus.setColor(GameUI.compareRed);
			}
			else
			{
				agilityBonus.setText("(+" + u.agilityModifer + ")");
				agilityBonus.setColor(GameUI.compareGreen);
			}
		}
		else
			agilityBonus.setVisible(false);
	}
	
	/**
	 * enter and exit call super first so ClickListener keeps its own hover tracking. The line
	 * breaks in the message keep the hint narrow.
	 */
	public static class HealthTooltip extends ClickListener
	{
		public void enter(InputEvent event,float x,float y,int pointer,Actor fromActor)
		{
			super.enter(event, x, y, pointer, fromActor);
			
			String message = "HEALTH DETERMINES HOW MUCH DAMAGE\nTHE CHARACTER CAN TAKE BEFORE\nBEING KNOCKED OUT.";
			Game.ui.showMouseContext(message, true);
		}	
		public void exit(InputEvent event,float x,float y,int pointer,Actor fromActor)
		{
			super.exit(event, x, y, pointer, fromActor);
			Game.ui.hideMouseContext();
		}
	}
	

	public static class AgilityTooltip extends ClickListener
	{
		public void enter(InputEvent event,float x,float y,int pointer,Actor fromActor)
		{
			super.enter(event, x, y, pointer, fromActor);
			
			String message = "AGILITY DETERMINES HOW FAR A UNIT\nCAN WALK. IT ALSO INCREASES HIT-\nCHANCE REDUCTION WHEN IN COVER.";
			Game.ui.showMouseContext(message, true);
		}	
		public void exit(InputEvent event,float x,float y,int pointer,Actor fromActor)
		{
			super.exit(event, x, y, pointer, fromActor);
			Game.ui.hideMouseContext();
		}
	}
	
	public static class AimingTooltip extends ClickListener
	{
		public void enter(InputEvent event,float x,float y,int pointer,Actor fromActor)
		{
			super.enter(event, x, y, pointer, fromActor);
			
			String message = "AIMING DETERMINES HOW ACCURATE A UNIT\nCAN AIM. IT ALSO IMPROVES CRITICAL\nHIT-CHANCE.";
			Game.ui.showMouseContext(message, true);
		}	
		public void exit(InputEvent event,float x,float y,int pointer,Actor fromActor)
		{
			super.exit(event, x, y, pointer, fromActor);
			Game.ui.hideMouseContext();
		}
	}
}
