/*
 * Starts a dialogue loaded from the configured file and returns to the sequence state afterwards.
 * execute never sets finished itself; instead it passes this action to DialogueState through
 * setTriggerEvent.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.DialogueState;
import com.alrovel.halfway.gamestate.states.human.SequenceState;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class DialogueAction extends TriggerAction {

	/**
	 * Key passed to Game.dialogues.getDialogue to fetch the dialogue.
	 */
	public String dialogueFile;
	
	public DialogueAction() {
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		this.finished = false;
	}
	
	@Override
	public void execute() {
		super.execute();
		
		// Empties the state queue first, so no earlier queued state runs in place of the dialogue.
		Game.stateManager.clearQueue();
		DialogueState.instance().setTriggerEvent(this);
		DialogueState.instance().setDialogue(Game.dialogues.getDialogue(dialogueFile));
		// SequenceState is recorded as the next state before DialogueState is forced, so the
		// follow-up state is already set when the dialogue takes over.
		Game.stateManager.setNextState(SequenceState.instance());
		Game.stateManager.forceState(DialogueState.instance());
	}

	@Override
	public String getName() {
		return "Dialogue Action";
	}

	@Override
	public Trigger clone() {
		DialogueAction action = new DialogueAction();
		action.position.set(this.position);
		action.dialogueFile = this.dialogueFile;
		return action;
	}

}
