/*
 * Switches on the first attribute of one linked game item when executed, then finishes
 * immediately. The item is set through ObjectLinkOwner, together with a separate integer index.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.ObjectLinkOwner;
import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class ActivateAttributeAction extends TriggerAction implements ObjectLinkOwner {

	GameItem target;
	/**
	 * Stored and returned through the ObjectLinkOwner index methods; execute does not read it.
	 */
	int targetIndex;
	
	public ActivateAttributeAction() {
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		this.finished = false;
	}
	
	@Override
	public void execute() {
		// Only the first entry of the target's attributes is activated, through setActivated(true,
		// true). A target must be linked before execute runs, or it throws a NullPointerException.
		super.execute();
		
		((Attribute) target.getAttributes().first()).setActivated(true, true);
		finished = true;
	}

	@Override
	public String getName() {
		return "Activate Attribute Action";
	}

	@Override
	public Trigger clone() {
		ActivateAttributeAction action = new ActivateAttributeAction();
		action.position.set(this.position);
		// The copy shares the same target object, and targetIndex is not carried over.
		action.target = target;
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
