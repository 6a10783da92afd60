/*
 * Interaction on a unit object that recruits a character. execute marks it picked up, hands its
 * dialogue and itself to CharacterPickupState, and makes that the next state. It then shows
 * DialogueState, forced inside a sequence and queued otherwise. Setting it finished decrements
 * Game.data.charactersToPickUp and removes the owner's target indicator.
 */
package com.alrovel.halfway.objects.attributes;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.CharacterPickupState;
import com.alrovel.halfway.gamestate.states.human.DialogueState;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.texts.Dialogue;

public class CharacterPickupAttribute extends InteractionAttribute {
    public Dialogue pickupDialogue;
    public String characterFile, characterPortrait;
    public boolean pickedUp;

    public CharacterPickupAttribute() {
        offset.y = 30;
        lineLength = 15;
        // Starts unfinished, unlike the base default, so it stays outstanding until
        // setFinished(true) is called.
        finished = false;
    }

    public void setDialogue(String dialogueFile) {
        Dialogue referenceDialogue = Game.dialogues.getDialogue(dialogueFile);
        if (referenceDialogue != null) {
            // Keeps a clone so that setOwner binds a private copy rather than the dialogue held by
            // Game.dialogues; an unknown file leaves any earlier dialogue in place.
            pickupDialogue = referenceDialogue.clone();
        }
    }

    public void setCharacterFile(String characterFile) {
        this.characterFile = characterFile;
    }

    @Override
    public void setOwner(GameObject object) {
        super.setOwner(object);
        // The dialogue is bound only if it was set before the owner, so setDialogue and
        // characterPortrait must come first.
        if (pickupDialogue != null) {
            pickupDialogue.setOwner(owner, characterPortrait);
        }
    }

    @Override
    public boolean meetsRequirements(GameObject object) {
        return Game.assets.getObjectSet(object.objectSet).isUnit;
    }

    @Override
    public void execute() {
        pickedUp = true;
        DialogueState.instance().setDialogue(pickupDialogue);
        CharacterPickupState.instance().setCharacterToPickup(this);
        CharacterPickupState.instance().setTriggerEvent(this);
        Game.stateManager.setNextState(CharacterPickupState.instance());
        if (Game.data.inSequence) {
            Game.stateManager.forceState(DialogueState.instance());
        } else {
            Game.stateManager.queueState(DialogueState.instance());
        }
    }

    @Override
    public void setFinished(boolean isFinished) {
        super.setFinished(isFinished);

        if (isFinished) {
            // Decrements on every call with true, so finishing the same attribute twice counts
            // twice.
            Game.data.charactersToPickUp--;
            Game.ui.removeTargetIndicator(owner);
        }
    }

    @Override
    public boolean executable() {
        // Executes only once, since nothing in this class clears pickedUp.
        return !pickedUp;
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public Attribute getNewInstance() {
        return new CharacterPickupAttribute();
    }

    @Override
    public String getName() {
        return "Character Pickup";
    }

    @Override
    public Attribute clone() {
        // The copy gets its own dialogue clone and the settings, but starts not picked up and
        // unfinished, with no owner bound to its dialogue yet.
        CharacterPickupAttribute c = new CharacterPickupAttribute();
        c.pickupDialogue = pickupDialogue != null ? pickupDialogue.clone() : null;
        c.setCharacterFile(characterFile);
        c.characterPortrait = characterPortrait;
        c.showInteraction = this.showInteraction;

        return c;
    }

    @Override
    public String getInteractionText() {
        return "Talk to character";
    }
}
