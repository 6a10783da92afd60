/*
 * Runs up to eight linked actions at once: each non-null slot is executed in slot order when the
 * multiplexer executes. Through TriggerLinkOwner, other code fills the slots with setLinkedTrigger
 * and stores a matching integer per slot with setLinkedTriggerIndex.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.objects.TriggerLinkOwner;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class ActionMultiplexer extends TriggerAction implements TriggerLinkOwner{

	/**
	 * Eight fixed slots; a null slot is skipped on execute.
	 */
	private Trigger[] actions = new Trigger[8];
	/**
	 * Per-slot stored index, with -1 meaning none was set.
	 */
	private int[] actionIndices = new int[8];
	
	public ActionMultiplexer() {
		this.finished = false;
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		// Marks all eight slots as having no index yet.
		for (int i = 0; i < 8; i++)
			actionIndices[i] = -1;
	}
	
	/**
	 * Each linked trigger is cast to TriggerAction, so only action triggers may be placed in a
	 * slot.
	 */
	public void execute() {
		super.execute();
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null)
				((TriggerAction)actions[i]).execute();
		}
	}
	
	@Override
	public String getName() {
		return "Action Multiplexer";
	}

	@Override
	public Trigger clone() {
		ActionMultiplexer mux = new ActionMultiplexer();
		mux.position.set(this.position);
		// Copies the slot references, so the copy runs the same action instances; actionIndices
		// stay at -1 in the copy.
		for (int i = 0; i < actions.length; i++)
			mux.actions[i] = this.actions[i];
		return mux;
	}

	@Override
	public int getLinkedTriggerNumber() {
		// Always 8, whether or not the slots are filled.
		return this.actions.length;
	}

	@Override
	public Trigger getLinkedTrigger(int n) {
		return actions[n];
	}

	@Override
	public void setLinkedTrigger(int n, Trigger trigger) {
		this.actions[n] = trigger;
	}

	@Override
	public int getLinkedTriggerIndex(int n) {
		return actionIndices[n];
	}

	@Override
	public void setLinkedTriggerIndex(int n, int index) {
		this.actionIndices[n] = index;
	}

}
