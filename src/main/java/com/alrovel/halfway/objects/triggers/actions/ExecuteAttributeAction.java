/*
 * Runs the first attribute of a linked game item and reports finished only when that attribute
 * reports it. Completion is delegated through isFinished rather than through the finished field.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.ObjectLinkOwner;
import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class ExecuteAttributeAction extends TriggerAction implements ObjectLinkOwner {

	GameItem target;
	/**
	 * Cached first attribute of the target, set by execute or by isFinished.
	 */
	Attribute attribute;
	int targetIndex;
	
	public ExecuteAttributeAction() {
		this.type = TriggerType.Action;
		// finished is not set here, because isFinished is overridden to ask the attribute instead.
		this.iconNumber = ICON_ACTION;
	}
	
	@Override
	public boolean isFinished() {
		// Looks up the attribute lazily when isFinished is asked before execute; without a target
		// this throws a NullPointerException.
		if (attribute == null)
			attribute = target.getAttributes().first();
		return attribute.isFinished();
	}
	
	@Override
	public void execute() {
		super.execute();
		
		// Fetched again on every execute, so a changed target takes effect.
		attribute = target.getAttributes().first();
		attribute.execute();
	}

	@Override
	public String getName() {
		return "Execute Attribute Action";
	}

	@Override
	public Trigger clone() {
		// The copy gets the same target through setLinkedItem; targetIndex and the cached
		// attribute are not copied.
		ExecuteAttributeAction action = new ExecuteAttributeAction();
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
