/*
 * Turns a pickup object into a squad member. setCharacterToPickup must be called before the state
 * is entered; setTriggerEvent is optional. enter loads the unit named by the attribute's
 * characterFile and registers it with the UI, world, squad and team. It removes the pickup's owner
 * from the map's action layer and places the unit on that owner's tile, facing the current human
 * unit. It then forces the sequence state during a sequence; otherwise it queues move selection,
 * or NextHumanUnit when there is no current unit.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.attributes.CharacterPickupAttribute;
import com.alrovel.halfway.objects.triggers.TriggerEvent;

public class CharacterPickupState extends GameState {

	private CharacterPickupAttribute attribute;
	private TriggerEvent event;

	@Override
	public void enter() {

		Unit unitToAdd = getUnitFromName(attribute.characterFile);
		unitToAdd.postLoadingProcess();
		unitToAdd.backpack.owner = unitToAdd;
		Game.ui.addCharacterToUI(unitToAdd);
		
		// Starts the new member with current health equal to its health value.
		unitToAdd.setCurrentHealth(unitToAdd.health);

		Game.world.getMap().getActionLayer().remove(attribute.getOwner());
		Game.world.addUnit(unitToAdd);
		Game.progress.addToSquad(unitToAdd);
		Game.progress.addToTeam(unitToAdd);

		// The owner has already left the action layer, but it still holds the tile coordinates the
		// new unit takes over.
		GameObject charactersOwner = attribute.getOwner();
		unitToAdd.setTilePosition(charactersOwner.tileX, charactersOwner.tileY, CollisionMap.HUMAN, false);
		if (Game.data.currentHumanUnit != null)
			unitToAdd.lookAt(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY);

		unitToAdd.setStance("Idle");
		unitToAdd.idle();

		// forceState is used during a sequence, while the normal flow only queues the next state.
		if (Game.data.inSequence) {
			Game.stateManager.forceState(SequenceState.instance());
		} else {
			if (Game.data.currentHumanUnit != null)
				Game.stateManager.queueState(MoveSelectedTurnBased.instance());
			else
				Game.stateManager.queueState(NextHumanUnit.instance());
		}

	}

	private Unit getUnitFromName(String name) {
		return Game.unitList.loadAndAddUnit(name);
	}

	@Override
	public void exit() {
		// The event is marked finished once and then cleared, so a later exit without a new event
		// does nothing.
		if (event != null) {
			event.setFinished(true);
			event = null;
		}
	}

	@Override
	public void update(float delta) {
	}

	private CharacterPickupState() {
	}

	public void setCharacterToPickup(CharacterPickupAttribute attribute) {
		this.attribute = attribute;
	}

	public void setTriggerEvent(TriggerEvent event) {
		this.event = event;
	}

	private static CharacterPickupState instance;

	public static CharacterPickupState instance() {
		if (instance == null)
			instance = new CharacterPickupState();
		return instance;
	}
}
