/*
 * Uses a game item after a short delay. enter resets the timer; once 0.2 s pass, update faces the
 * item, runs every InteractionAttribute among the item's attributes and advances the state
 * machine. setItem must be called first, since update reads the item's tile and attributes.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.attributes.InteractionAttribute;
import com.alrovel.halfway.utils.Log;

public class InteractAction extends Action {
	private GameItem item;
	private float interactionTime = 0.2f;
	private float stateTime;

	public InteractAction(Unit unit) {
		super(unit);
	}

	public void setItem(GameItem item) {
		this.item = item;
	}

	@Override
	public int getCost() {
		return 1;
	}

	@Override
	public void enter() {
		stateTime = 0;
	}

	@Override
	public void update(float delta) {
		stateTime += delta;

		if (stateTime >= interactionTime) {
			unit.lookAt(item.tileX, item.tileY);

			for (int i = 0; i < item.getAttributes().size; ++i) {
				Attribute attr = item.getAttributes().get(i);
				if (attr instanceof InteractionAttribute) {
					attr.execute();
					Log.log("Executing " + attr.getName() + " behaviour");
				}
			}
			// This advance is the only way the action ends. Without it the attributes would run
			// again on every later frame.
			unit.getStateMachine().goToNextState();
		}
	}
}
