/*
 * Activates a moving turret in two steps. In Delay, update counts up to the trigger's delay, then
 * orders the unit to move near the trigger position, puts this state back at the front of the
 * queue and switches to Opening. On the second entry, enter plays the Activate animation and Setup
 * sound, queues idle and waits for the animation's length. setTargetTrigger must be called before
 * the first update.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.assets.UnitSet;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.misc.MovingTurretTargetTrigger;

public class MovingTurretActivateState extends ActivateState {
	private MovingTurretTargetTrigger trigger;
	
	public enum MovingTurretActivatePhase {
		Delay,
		Opening
	}
	
	private float stateTime = 0;
	private MovingTurretActivatePhase phase = MovingTurretActivatePhase.Delay;
	
	public MovingTurretActivateState(Unit unit) {
		super(unit);
	}
	
	public void setTargetTrigger(MovingTurretTargetTrigger trigger) {
		this.trigger = trigger;
	}
	
	@Override
	public void enter() {
		// On the first entry phase is still Delay, so nothing happens here and update does the
		// work.
		if (phase == MovingTurretActivatePhase.Opening) {
			UnitSet unitSet = Game.assets.getUnitSet(unit.unitSetIndex);
	    	Drawable forwardActivateDrawable = unitSet.getDrawable("Activate", 0);
	    	float animationDuration = forwardActivateDrawable.getDuration() / 1000f;
	
	    	unit.setStance("Activate", true);
			Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("Setup").play();
			unit.idleNext();
			unit.wait(animationDuration);
		}
	}
	
	@Override
	public void update(float delta) {
		if (phase == MovingTurretActivatePhase.Delay) {
			stateTime += delta;
			if (stateTime >= trigger.delay) {
				unit.moveNear(trigger.position.x, trigger.position.y);
				// re-enter this state after moving to play the opening animation
				unit.getStateMachine().pushNextStateToFront(this); 
				// Opening has no update branch, so after this switch only the re-entry via enter
				// acts.
				phase = MovingTurretActivatePhase.Opening;
			}
		}
	}
}
