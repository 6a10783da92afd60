/*
 * Sets an integer status on one linked game item when executed and finishes at once. The item is
 * set through ObjectLinkOwner along with an index that execute never reads.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.ObjectLinkOwner;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class ChangeObjectStatusAction extends TriggerAction implements ObjectLinkOwner {

	GameItem target;
	int targetIndex;
	
	/**
	 * Passed unchanged to the target's setStatus; this class gives the numbers no meaning.
	 */
	public int status;
	
	public ChangeObjectStatusAction() {
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
		this.finished = false;
	}
	
	@Override
	public void execute() {
		super.execute();
		
		// Requires a linked target, or this throws a NullPointerException.
		target.setStatus(this.status);
		finished = true;
	}

	@Override
	public String getName() {
		return "Change Object Status Action";
	}

	@Override
	public Trigger clone() {
		ChangeObjectStatusAction action = new ChangeObjectStatusAction();
		action.position.set(this.position);
		action.status = status;
		// The copy points at the same item; targetIndex is not copied.
		action.target = target;
		return action;
	}

	@Override
	public GameObject getLinkedItem() {
		return this.target;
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
