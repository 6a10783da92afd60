/*
 * Base state for the start of a turn, shared by subclasses that override prepareNewTurn and
 * onNewTurnPrepared. enter resets the flags and runs prepareNewTurn, either on a new thread or
 * directly, depending on useAsynchCode. prepareNewTurn sets newTurnPrepared. update runs each
 * frame: it calls onNewTurnPrepared once when it sees that flag. Once more than minStateTime
 * seconds have passed in the state, it queues nextState, unless some state is already queued.
 * Subclass overrides of prepareNewTurn must call super last, so the flag goes up only after their
 * own work is done.
 */
package com.alrovel.halfway.gamestate.states;

import com.badlogic.gdx.Gdx;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.utils.Configuration;

public class NewTurnState extends GameState {

	protected boolean useAsynchCode = true;
	
	protected static final boolean debug = false;
	
	/**
	 * Set by prepareNewTurn, which may run on the worker thread; update reads it on the frame
	 * loop.
	 */
	protected boolean newTurnPrepared = false;
	/**
	 * Guards the onNewTurnPrepared callback so it fires only once per entry into the state.
	 */
	protected boolean onNewTurnPrepared = false;
	
	private GameState nextState;
	protected float stateTime;
	
	/**
	 * Minimum seconds spent in this state before nextState is queued: 0.01 when Configuration
	 * reports the CP coder, otherwise 0.25.
	 */
	protected float minStateTime = Configuration.isCoder(Configuration.Coder.CP) ? .01f : 0.25f;
	
	protected NewTurnState(GameState nextState){
		this.nextState = nextState;
	}
	  
	
    /**
     * Gives the anonymous runnable a field through which it reaches the state it prepares.
     */
    private static abstract class RunnablePrepareNewTurn implements Runnable {
        NewTurnState newTurnState;
        public RunnablePrepareNewTurn(NewTurnState newTurnState){
        	this.newTurnState = newTurnState;
        }
    }
    
    /**
     * Starts a new thread that calls prepareNewTurn on the given state. It then posts a runnable
     * to the libGDX frame loop, which only logs when debug is on.
     */
    private static void prepareNewTurnAsynch(final NewTurnState state){
    	
    	AI.log("NewTurnState: prepareNewTurnAsynch ...");
        Thread thread = new Thread(new RunnablePrepareNewTurn(state){
			@Override
			public void run() {
				
				if(debug)
				     AI.log("NewTurnState: running in a thread!");
				
				if(debug)
				     AI.log("NewTurnState: preparing new turn...");
				newTurnState.prepareNewTurn();
				if(debug)
				     AI.log("NewTurnState: preparing new turn...Done!");
				
				
				Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                			if(debug)
                				AI.log("posting the results");

                			
                        }
	                });
				
			}
        });

        thread.start();
    }
 

	public void prepareNewTurn(){
		newTurnPrepared = true;
	}
    
	public void onNewTurnPrepared(){
		
	}
	
	
	@Override
	public void enter() {
		// All three values are reset because the same instance is entered again each turn.
		stateTime = 0;
		
		newTurnPrepared = false;
		onNewTurnPrepared = false;
		
        if(useAsynchCode)
		    NewTurnState.prepareNewTurnAsynch(this);
        else{
        	prepareNewTurn();
        }
	}
	
	@Override
	public void update(float delta){
		
		
		if(!onNewTurnPrepared){
			if(newTurnPrepared){
				if(debug)
				      AI.log("NewTurnState : onNewTurnPrepared ..");
				
				onNewTurnPrepared = true;
				onNewTurnPrepared();
			}
		}
		
		stateTime += delta;
		
		
		// Example: with minStateTime 0.25 and frames of 0.1 seconds, a turn prepared on the first
		// frame queues nextState on the third frame, when stateTime reaches 0.3.
		if(onNewTurnPrepared && stateTime > minStateTime){
			// Queues only while nothing is queued, so later frames in this state do not queue
			// again.
			if(Game.stateManager.getQueuedState() == null){
		      Game.stateManager.queueState(nextState);
			}
		}
	}
}
