/*
 * Builds one squad-picking control for a unit at mission briefing: a checkbox placed from the
 * unit's position, a name tag to its right and a line joining them. Clicking the checkbox toggles
 * the unit in MissionBriefingState's squad. select and deselect change the icon and colors only
 * when that state accepts the change. Required units keep a quest color and ignore clicks.
 */
package com.alrovel.halfway.ui.newUI.team;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.states.human.MissionBriefingState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIBox;
import com.alrovel.halfway.ui.newUI.StraightPolyLineActor;

import java.util.Locale;

public class TeamSelectionButton extends Group{
	private Unit owner;
	private Image checkBoxImage;
	private LabelessUIBox nameTag;
	Label nameTagLabel;
	StraightPolyLineActor line;
	/**
	 * Opaque mid-gray, equal on all channels, used for units outside the squad.
	 */
	Color deselectColor = new Color(0.6078431372549019f,0.6078431372549019f,0.6078431372549019f,1);
	public boolean selected;
	public boolean required;
	public TeamSelectionButton(final Unit unit){
		this.owner = unit;
		nameTagLabel = new Label(unit.shortName.toUpperCase(Locale.US),Game.assets.uiLibrary.ringUILabelStyle);
		nameTagLabel.setAlignment(Align.center);
		nameTagLabel.setWidth(95);
		nameTagLabel.setHeight(23);
		nameTagLabel.setX(0);
		nameTag = new LabelessUIBox();
		nameTag.setSize(95, 23);
		nameTag.addActor(nameTagLabel);
		float scale = Game.renderer.getUIFontForPixelScale();
		checkBoxImage = new Image(Game.assets.uiLibrary.selectCharacterDefault);
		checkBoxImage.setScale(scale);
		// The checkbox position is the unit's position plus offset, shifted by 10 and 36, then
		// doubled; a unit at (100, 50) with zero offset gets (220, 172).
		checkBoxImage.setPosition(
				(unit.position.x + unit.offset.x + 10)*2, 
				(unit.position.y + unit.offset.y + 36)*2);
		nameTag.setScale(scale);
		nameTag.setPosition(checkBoxImage.getX() + 40, checkBoxImage.getY());
		// Joins the checkbox, 16 px in and at its scaled mid-height, to the name tag's left edge
		// at its scaled mid-height.
		line = Game.ui.addPolyLine(
				(int)(checkBoxImage.getX()+16), 
				(int)(checkBoxImage.getY() + (checkBoxImage.getHeight()/2f) * scale), 
				1, 
				(int)nameTag.getX(), 
				(int)(nameTag.getY() + (nameTag.getHeight()/2f) * scale), 
				3);
		addActor(line);
		addActor(checkBoxImage);
		addActor(nameTag);
		// Applies the unselected look only if MissionBriefingState reports the unit was removed.
		deselect();
		checkBoxImage.addListener(new MainMenu.MenuClickListener(){
			@Override public void enter(InputEvent event, float x, float y,
					int pointer, Actor fromActor) {
				// The Interact cursor is set for every unit, but required ones skip the base hover
				// handling and show a fixed hint. exit restores the cursor and hides the hint in
				// both cases.
				Game.data.setCursorState(GameData.CursorState.Interact);
				if (!required) {
					super.enter(event,x,y,pointer,fromActor);
					if (selected) {
						Game.ui.showMouseContext("Remove "+unit.shortName+" from squad.", true);
					}else {
						Game.ui.showMouseContext("Add "+unit.shortName+" to squad.", true);
					}
				}else {
					Game.ui.showMouseContext("Required Character.", true);
				}
			}
			@Override public void exit(InputEvent event, float x, float y,	
					int pointer, Actor fromActor) {
				super.exit(event,x,y,pointer,fromActor);
				Game.data.setCursorState(GameData.CursorState.Default);
				Game.ui.hideMouseContext();
			}
			@Override public void clicked(InputEvent event, float x, float y) {
				if (!required) {
					super.clicked(event,x,y);
					if(selected){
						deselect();
					}else if(!MissionBriefingState.instance().isSquadFull()){
						select();
					}
				}
			}});
	}
	public void select(){
		if (MissionBriefingState.instance().addUnitToSquad(owner)) {
			// Required units are not recolored, so they keep the quest color from setRequired.
			if (!required) {
				setToColor(GameUI.majorDistinctColor);
			}
			checkBoxImage.setDrawable(Game.assets.uiLibrary.selectCharacterSelected);
			selected = true;
			flash();
		}
	}
	private void setToColor(Color color){
		nameTag.setLinesColor(color);
		nameTagLabel.setColor(color);
		this.checkBoxImage.setColor(color);
		line.setColor(color);
	}
	public void flash(){
		Image img = new Image(Game.assets.uiLibrary.selectCharacterFull);
		img.setSize(img.getWidth(), img.getHeight());
		img.setOrigin(img.getWidth()/2, img.getHeight()/2);
		img.setColor(GameUI.majorDistinctColor);
		img.getColor().a = 0;
		img.setPosition(checkBoxImage.getX(), checkBoxImage.getY());
		addActorBefore(checkBoxImage, img);
		// The ghost image sits just behind the checkbox and jumps to 40% alpha. It then grows to
		// double size about its center while fading out over 0.4 s, and removes itself.
		img.addAction(Actions.sequence((Actions.alpha(0.4f)),Actions.parallel(Actions.scaleTo(2, 2, 0.4f),Actions.alpha(0, 0.4f)),Actions.removeActor()));
	}
	public void deselect(){
		if (MissionBriefingState.instance().removeUnitFromSquad(owner)) {
			setToColor(deselectColor);
			checkBoxImage.setDrawable(Game.assets.uiLibrary.selectCharacterDefault);
			selected = false;
			flash();
		}
	}
	public void setRequired(){
		// Only marks and recolors the unit; it does not select it or add it to the squad.
		this.required = true;
		setToColor(GameUI.majorQuestColor);
	}
}
