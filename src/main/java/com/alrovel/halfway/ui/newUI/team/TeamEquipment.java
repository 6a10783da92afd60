/*
 * Lays out the team equipment screen: up to eight character HUDs, the selected member's inventory,
 * the shared stash, a capacity box under each panel and connector lines between them. refresh
 * syncs the HUDs with the team and rebinds each panel to its backpack. selectUnit highlights one
 * HUD, shows its unit's inventory, redraws the lines and replays a pop-in. The item methods act on
 * that selected member.
 */
package com.alrovel.halfway.ui.newUI.team;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.inventory.BackpackUI;
import com.alrovel.halfway.ui.newUI.inventory.CapacityBox;
import com.alrovel.halfway.ui.newUI.inventory.CharacterHUD;
import com.alrovel.halfway.ui.newUI.inventory.CharacterInventory;
import com.alrovel.halfway.utils.Log;

public class TeamEquipment extends Group {
	private Array<CharacterHUD> huds = new Array<CharacterHUD>();
	public CharacterInventory inventory;
	public HomebaseStash homebaseStash;
	CapacityBox characterCapacity;
	CapacityBox stashCapacity;
	CharacterHUD selected;
	public TeamEquipment(){
		// Eight HUD slots sit 77 px apart from x 6, so the last is at 545; refresh adds a slot to
		// the group only once a team member fills it.
		for(int i=0;i<8;i++){
			CharacterHUD hud = new CharacterHUD(false);
			hud.setX(6 + i * 77);
			hud.setY(4);
			hud.setLinesColor(GameUI.majorDistinctColorDarkStrong);
			hud.mode = CharacterHUD.CharacterHUDMode.TeamEquipment;
			huds.add(hud);
		}
		inventory = new CharacterInventory(false);
		// Both panels sit 130 px below screen center, the inventory 370 px left of it and the
		// stash 130 px right. The capacity boxes read these positions to sit 70 px below their
		// panels.
		inventory.setPosition(Gdx.graphics.getWidth()/2f-370, Gdx.graphics.getHeight()/2f-130);
		inventory.backpackUI.mode = BackpackUI.BackpackUIMode.TeamEquipment;
		homebaseStash = new HomebaseStash();
		homebaseStash.setPosition(Gdx.graphics.getWidth()/2f+130, Gdx.graphics.getHeight()/2f-130);
		characterCapacity = new CapacityBox();
		characterCapacity.setPosition(inventory.getX()+250, inventory.getY()-70);
		stashCapacity = new CapacityBox();
		stashCapacity.setPosition(homebaseStash.getX()+120, homebaseStash.getY()-70);
		
		addActor(homebaseStash);
		addActor(characterCapacity);
		addActor(stashCapacity);
		addActor(inventory);
	}
	public void refresh(){
		for(int i=0;i<8;i++){
			// Every slot is detached, then re-added only if the team has more than i members; with
			// three members, slots 3 to 7 stay off screen.
			huds.get(i).remove();
			if(Game.progress.getTeam().getMembers().size>i){
				Unit unit = Game.progress.getTeam().getMembers().get(i);
				huds.get(i).setUnit(unit);
				addActor(huds.get(i));
			}
		}
		if(selected!=null){
			inventory.setUnit(selected.owner);
			characterCapacity.setBackpack(selected.owner.backpack);
			characterCapacity.refresh();
		}
		homebaseStash.refresh();
		stashCapacity.setBackpack(Game.progress.getGlobalBackpack());
		stashCapacity.refresh();
		updateLines();
	}
	public void selectUnit(Unit unit){
		if (unit!=null) {
			selected = null;
			for(int i=0;i<huds.size;i++){
				CharacterHUD hud = huds.get(i);
				if(hud.owner == unit){
					hud.selectCharacter();
					selected = hud;

					Game.ui.characterHuds.moveSelectBarTo((int)hud.getX(), 80);
					Game.ui.displayBackground.flash();
				}else{
					hud.deselectCharacter();
				}
			}
			inventory.setUnit(unit);
			
			characterCapacity.setBackpack(selected.owner.backpack);
			characterCapacity.refresh();
			updateLines();
			
			// Clearing pending actions and zeroing alpha and Y scale restarts the 0.2 s fade and
			// elastic pop-in from the start on each selection.
			this.clearActions();
			this.getColor().a = 0;
			this.setScaleY(0);
			this.addAction(Actions.parallel(Actions.alpha(1, 0.2f),Actions.scaleTo(1, 1, 0.2f, Interpolation.elasticOut)));
		}
	}
	
	private void updateLines(){
		if (selected!=null) {
			Log.log("Updated lines");
			// Old connectors are cleared before the four new lines are added. Each line goes in at
			// child index 1, so it draws above the first child but beneath the children after it.
			Game.ui.clearConnectors();
			// Runs from the top center of the selected HUD (x+40, y+77) to the bottom middle of
			// the inventory.
			addActorAt(1,Game.ui.addPolyLine((int)(selected.getX()+40), (int)(selected.getY()+77), 0,
					(int)(inventory.getX()+inventory.getWidth()/2), (int)inventory.getY(), 2));
			addActorAt(1, Game.ui.addPolyLine(
					(int)(inventory.getX()+inventory.getWidth()+30), (int)(inventory.getY()+inventory.getHeight()/2), 1,
					(int)homebaseStash.getX(), (int)(homebaseStash.getY()+homebaseStash.getHeight()/2 + 1), 3));
			addActorAt(1, Game.ui.addPolyLine(
					(int)(characterCapacity.getX()+characterCapacity.getWidth()/2), (int)(characterCapacity.getY()+characterCapacity.getHeight()), 0,
					(int)(characterCapacity.getX()+characterCapacity.getWidth()/2), (int)(inventory.getY()), 2));
			addActorAt(1, Game.ui.addPolyLine(
					(int)(stashCapacity.getX()+stashCapacity.getWidth()/2), (int)(stashCapacity.getY()+stashCapacity.getHeight()), 0,
					(int)(stashCapacity.getX()+stashCapacity.getWidth()/2), (int)(homebaseStash.getY()), 2));
		}
	}
	/**
	 * This and the item methods below read selected, which only selectUnit sets.
	 */
	public Unit getSelectedUnit() {
		return selected.owner;
	}
	public boolean canGiveItemToSelectedUnit(){
		return !selected.owner.backpack.isFull();
	}
	public boolean giveItemToSelectedUnit(Item i){
		if (!selected.owner.backpack.isFull()) {
			selected.owner.backpack.addItem(i);
			return true;
		}else {
			Log.log(selected.owner.shortName+"'s backpack is full.");
			return false;
		}
	}
}
