/*
 * Trigger action that, after execute, waits until its accumulated update deltas reach waitTime and
 * then marks itself finished.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.utils.Log;

public class TimerAction extends TriggerAction {

	public float waitTime;
	float stateTime;
	boolean started = false;

	public TimerAction() {
		super();
		type = TriggerType.Action;
		iconNumber = ICON_ACTION;
		finished = false;
	}
	
	@Override	
	public void execute() {
		super.execute();
		
		Log.log("Timer executed.");
		started = true;
		// The count is reset here, so executing again begins a full new wait.
		stateTime = 0;		
	}
	
	public String getName() {
		return "Timer Action";
	}

	@Override
	public void update(float delta) {		
		if (started) {
			stateTime += delta;
			// Example: waitTime 2 with deltas of 0.5 finishes on the fourth update; started is
			// then cleared, so time stops adding up.
			if (stateTime >= waitTime) {
				Log.log("Timer finished.");
				finished = true;
				started = false;
			}
		}	
	}			
	
	@Override
	public Trigger clone() {
		TimerAction trigger = new TimerAction();
		trigger.position.set(position);
		trigger.waitTime = waitTime;
		
		return trigger;
	}
}
