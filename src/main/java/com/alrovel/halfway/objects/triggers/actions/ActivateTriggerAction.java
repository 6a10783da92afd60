/*
 * Activates one other linked trigger when executed and finishes at once. It exposes a single link
 * slot through TriggerLinkOwner, so every slot number maps to the same target field.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.objects.TriggerLinkOwner;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class ActivateTriggerAction extends TriggerAction implements TriggerLinkOwner {

	Trigger target;
	/**
	 * Stored and returned through the index methods; execute does not read it.
	 */
	int triggerIndex;
	
	public ActivateTriggerAction() {
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		this.finished = false;
	}
	
	@Override
	public void execute() {
		super.execute();
		
		// Requires a linked target, otherwise this throws a NullPointerException.
		target.setActivated(true);
		finished = true;
	}

	@Override
	public String getName() {
		return "Activate Trigger Action";
	}

	@Override
	public Trigger clone() {
		ActivateTriggerAction action = new ActivateTriggerAction();
		action.position.set(this.position);
		// Shares the target reference with the original; triggerIndex is not copied.
		action.target = target;
		return action;
	}

	/**
	 * Ignores n, because there is only one slot; getLinkedTriggerNumber reports 1.
	 */
	@Override
	public Trigger getLinkedTrigger(int n) {
		return target;
	}

	@Override
	public void setLinkedTrigger(int n, Trigger target) {
		this.target = target;
	}

	@Override
	public int getLinkedTriggerIndex(int n) {
		return triggerIndex;
	}

	@Override
	public void setLinkedTriggerIndex(int n, int index) {
		this.triggerIndex = index;
	}

	@Override
	public int getLinkedTriggerNumber() {
		return 1;
	}
}
