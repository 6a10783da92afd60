/*
 * Holds one unit's state machine: update forwards to the current State, and changeState calls exit
 * on the old state and enter on the new one. A queue of pending states lets callers line up
 * transitions that goToNextState takes in turn. previousState keeps only the last state left, so
 * goToPreviousState goes back a single step.
 */
package com.alrovel.halfway.unitaction;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.state.State;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.Log;

public class UnitActionManager 
{
	private Unit owner;
	
	private State currentState;
	private State previousState;
	/**
	 * Despite its name, this list is read from index 0. pushNextState appends to the back of a
	 * first-in first-out queue, and pushNextStateToFront makes a state the next one taken.
	 */
	private Array<State> nextStateStack = new Array<State>();
	
	private boolean debugInfo = true;
	
	public UnitActionManager(Unit owner)
	{
		this.owner = owner;
		// Logging is on by default and is switched off when Configuration.isAICoder() is true.
		if(Configuration.isAICoder())
		{
			debugInfo = false;
		}
	}
	
	public Object getOwner()
	{
		return owner;
	}
	
	public void update(float delta)
	{
		if(currentState != null)
		{
			currentState.update(delta);
		}
	}
	
	public void changeState(State newState)
	{
		if(currentState != null)
		{
			if(debugInfo)
			{
				Log.log("UnitActionManager", owner.shortName + " leaving " + currentState.getClass().getSimpleName() + ".");
			}
			currentState.exit();
		}
		
		previousState = currentState;
		currentState = newState;
		if(debugInfo)
		{
			Log.log("UnitActionManager", owner.shortName + " entering " + currentState.getClass().getSimpleName() + ".");
		}
		currentState.enter();
	}
	
	public void pushNextState(State state)
	{
		nextStateStack.add(state);
	}
	
	public void pushNextStateToFront(State state)
	{
		nextStateStack.insert(0, state);
	}
	
	public void goToPreviousState()
	{
		if(debugInfo)
		{
			if(nextStateStack.size != 0)
			{
				Log.log("UnitActionManager", "WARNING Going to previous state with states in the next stack.");
			}
		}
		changeState(previousState);
	}
	
	public void goToNextState()
	{
		changeState(nextStateStack.removeIndex(0));
	}
	
	public State getCurrentState()
	{
		return currentState;
	}
	
	public State getPreviousState()
	{
		return previousState;
	}
	
	public State getNextState()
	{
		if(nextStateStack.size >= 1)
		{
			return nextStateStack.get(0);
		}
		return null;
	}
	
	public void clearNextState()
	{
		if(debugInfo)
		{
			Log.log("UnitActionManager", "Removing " + nextStateStack.size + " from next action stack.");
		}
		nextStateStack.clear();
	}
}
