package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.CharacterPickupState;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.ObjectLinkOwner;
import com.alrovel.halfway.objects.attributes.CharacterPickupAttribute;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

/**
 * Marks the linked pickup as picked up, hands it to CharacterPickupState and enters that state. The
 * action finishes when the character has joined.
 */
public class CharacterPickupAction extends TriggerAction implements ObjectLinkOwner{

	GameItem target;
	int targetIndex;
	
	public CharacterPickupAction() {
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		this.finished = false;
	}
	
	@Override
	public void execute() {
		super.execute();
		
		// The linked item's first attribute must be a CharacterPickupAttribute, or the cast throws
		// ClassCastException.
		CharacterPickupAttribute pickup = (CharacterPickupAttribute) target.getAttributes().first();
		pickup.pickedUp = true;
		CharacterPickupState.instance().setCharacterToPickup(pickup);
		CharacterPickupState.instance().setTriggerEvent(this);
		// A sequence ignores queued states, so there the pickup is forced, as the attribute does.
		if (Game.data.inSequence)
			Game.stateManager.forceState(CharacterPickupState.instance());
		else
			Game.stateManager.queueState(CharacterPickupState.instance());
		// The count drops by one on every execute, so running this action twice counts two
		// pickups.
		Game.data.charactersToPickUp -= 1;
	}

	@Override
	public String getName() {
		return "Character Pickup Action";
	}

	@Override
	public Trigger clone() {
		CharacterPickupAction action = new CharacterPickupAction();
		// Goes through setLinkedItem, which casts to GameItem. The copy shares the original's
		// target.
		action.setLinkedItem(target);
		action.position.set(this.position);
		return action;
	}

	@Override
	public GameObject getLinkedItem() {
		return target;
	}

	@Override
	public void setLinkedItem(GameObject target) {
		this.target = (GameItem) target;
	}

	@Override
	public int getLinkedItemIndex() {
		return targetIndex;
	}

	@Override
	public void setLinkedItemIndex(int n) {
		this.targetIndex = n;
	}

}
