/*
 * Singleton that owns the active GameState and routes libGDX input to the listeners registered on
 * it. Callers usually queue a state with queueState, goToNextState or goToPreviousState. update
 * runs the current state's update first and swaps in the queued state only afterwards, so a switch
 * takes effect between frames. Every switch goes through changeState: it exits the old state,
 * records it as previous, enters the new one, then refreshes the mouse listeners. A two-slot
 * button lock lets only one mouse button press and one release through per update cycle.
 */
package com.alrovel.halfway.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.InputEventListener;
import com.alrovel.halfway.gamestate.listeners.KeyEventListener;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.gamestate.states.computer.NextComputerUnit;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.Log;

public class GameStateManager extends InputAdapter {
	
	public enum StateType {
		Current, Queued, Previous, Next
	}
	
	/**
	 * Returns the simple class name of the chosen slot, or the text NULL when that slot holds no
	 * state.
	 */
	public String getStateClassName(GameStateManager.StateType state) {
		switch (state)
		{
		case Current: return currentGameState!=null? currentGameState.getClass().getSimpleName() : "NULL";
		case Next: return nextGameState!=null? nextGameState.getClass().getSimpleName() : "NULL";
		case Previous: return previousGameState!=null? previousGameState.getClass().getSimpleName() : "NULL";
		case Queued: return queuedGameState!=null? queuedGameState.getClass().getSimpleName() : "NULL";
		}
		return "Unknown";
	}

	/**
	 * Four slots: current is active, queued waits for the next update, previous is the state left
	 * by the last change, and next is a follow-up set by setNextState and consumed by
	 * goToNextState.
	 */
	private GameState currentGameState;
	private GameState queuedGameState;
	private GameState previousGameState;
	private GameState nextGameState;

	private static GameStateManager instance;


	/**
	 * Controls only the verbose log lines; the warning about re-entering a state and the reset
	 * message are logged regardless.
	 */
	public boolean debugInfo = !Configuration.isAICoder();
	
	private GameStateManager () {	
	}
	
	/**
	 * The old state finishes its frame before a queued change is applied. The queue is emptied
	 * before changeState, so a state that queues another from its enter() keeps that request for
	 * the following update.
	 */
	public void update( float delta )
	{
		if ( currentGameState != null )
			currentGameState.update(delta);
		
		if ( queuedGameState != null ) 
		{
			GameState state = queuedGameState;
			queuedGameState = null;
			changeState(state);
		}
		
		// Frees both mouse button slots for the next cycle; see buttonBlockState.
		for ( int i = 0; i < buttonBlockState.length; ++i )
			buttonBlockState[i] = -1;
	}
	
	/**
	 * Ignored while a sequence runs. The later call overwrites a pending state; with debugInfo on,
	 * that is logged.
	 */
	public void queueState( GameState state )
	{
		if ( Game.data.inSequence )
			return;
		
		if ( queuedGameState != null && debugInfo )
		{
			if ( queuedGameState != state )
				Log.logError("Already a state '" + queuedGameState.getClass().getSimpleName() + "' in queue, replaced by '" + state.getClass().getSimpleName() + "'.");
			else
				Log.log("GameState", "State " + state.getClass().getSimpleName() + " already queued -> ignoring");
		}
		queuedGameState = state;
		if (debugInfo)
			Log.log("GameState", "Queued " + queuedGameState.getClass().getSimpleName());
	}
	
	/**
	 * Switches at once, bypassing both the queue and the sequence check in queueState; a state
	 * already queued stays queued and is applied on the next update.
	 */
	public void forceState( GameState state )
	{
		if (debugInfo)
			Log.log("GameState", "Forcing state change: " + state.getClass().getSimpleName());

		changeState(state);
	}
	
	/**
	 * Switches to the next slot at once but, unlike goToNextState, leaves that slot set.
	 */
	public void forceNextState()
	{
		forceState(nextGameState);
	}
	
	private void changeState( GameState state )
	{
		if (debugInfo)
			Log.log("GameState", "Change to " + state.getClass().getSimpleName() + " ...");
		
		// Re-entering the current state still proceeds, and previous then equals current; only a
		// warning is logged, and never for NextComputerUnit.
		if (state == currentGameState && !(state instanceof NextComputerUnit))
			Log.log("GameState: WARNING entering the same state " + state.getClass().getSimpleName() + " twice ?");

		if (currentGameState != null)
		{
			if (debugInfo)
			{
				Log.log("GameState", "Leaving " + currentGameState.getClass().getSimpleName() + ".");
			}
			// exit runs before the previous slot is overwritten, so goToPreviousState later
			// returns to the state just left.
			currentGameState.exit();
		}
		previousGameState = currentGameState;
		currentGameState = state;
		
		if (debugInfo)
			Log.log("GameState", "Entering " + currentGameState.getClass().getSimpleName() + ".");

		currentGameState.enter();

		// Pushes the live cursor position to the new state's mouse listeners, so hover data is
		// right without waiting for the mouse to move.
		mouseCursorUpdated();
		
		if (debugInfo)
			Log.log("GameState", "Change to " + currentGameState.getClass().getSimpleName() + " - done.");
	}
	
	public void goToPreviousState()
	{
		if (debugInfo)
			Log.log("GameState", "Queue previous state ...");
		queueState(previousGameState);
		if (debugInfo)
			Log.log("GameState", "Queue previous state - done");
	}
	
	public void goToNextState()
	{
		if (debugInfo)
			Log.log("GameState", "Queue next state ...");
		if (nextGameState != null)
			queueState(nextGameState);
		// The next slot is consumed: it is cleared even when queueState ignored the request, so a
		// second call queues nothing until setNextState is called again.
		nextGameState = null;
		if (debugInfo)
			Log.log("GameState", "Queue next state - done");
	}
	
	public void setNextState(GameState state)
	{
		nextGameState = state;
	}
	
	public GameState getCurrentState()
	{
		return currentGameState;
	}
	
	public GameState getNextState()
	{
		return nextGameState;
	}
	
	public GameState getQueuedState()
	{
		return queuedGameState;
	}
	
	public void clearQueue() {
		queuedGameState = null;
	}
	
	public void clearNextQueue() {
		nextGameState = null;
	}
	
	/**
	 * Created on first call; the private constructor leaves this as the only way to get the
	 * instance.
	 */
	public static GameStateManager instance() {
		if (instance == null)
			instance = new GameStateManager();
		return instance;
	}
	
	
	/**
	 * Exits the current state but enters none. All four slots end empty, so mouseMoved and
	 * mouseCursorUpdated do nothing until a new state is set.
	 */
	public void resetStates()
	{
		if (currentGameState != null) {
			currentGameState.exit();
			currentGameState = null;
		}
		previousGameState = null;
		nextGameState = null;
		queuedGameState = null;

		Log.log("GameState", "Resetting GameState.");
	}
	
	
	
	/**
	 * Index 0 holds the button of the first touchDown this cycle, index 1 that of the first
	 * touchUp; -1 means free. Example: left (0) is pressed, then right (1) before the next update,
	 * so the second touchDown returns false and no listener sees it.
	 */
	private int buttonBlockState[] = new int[2];
	
	@Override
	public boolean keyDown(int keycode)
	{
		// Key events go to key listeners first, then to combined input listeners. During a
		// sequence, only listeners whose isInputInSequenceAllowed returns true receive them.
		boolean inSequence = Game.data.inSequence;
		
		for (KeyEventListener listener : currentGameState.keyEventListeners)
		{
			if ( inSequence && !listener.isInputInSequenceAllowed() )
				continue;
			
			listener.onKeyDown( keycode );
		}
		
		for (InputEventListener listener : currentGameState.inputEventListeners)
		{
			if ( inSequence && !listener.isInputInSequenceAllowed() )
				continue;
			
			listener.onKeyDown( keycode );
		}
		
		// The InputAdapter default returns false, leaving the event unhandled for any further
		// processor.
		return super.keyDown(keycode);
	}
	
	@Override
	public boolean keyUp(int keycode)
	{
		boolean inSequence = Game.data.inSequence;
		
		for (KeyEventListener listener : currentGameState.keyEventListeners)
		{
			if ( inSequence && !listener.isInputInSequenceAllowed() )
				continue;
			
			listener.onKeyUp( keycode );
		}
		
		for (InputEventListener listener : currentGameState.inputEventListeners)
		{
			if ( inSequence && !listener.isInputInSequenceAllowed() )
				continue;
			
			listener.onKeyUp( keycode );
		}
		
		return super.keyUp(keycode);
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		// While the cursor is locked, presses reach no listener and claim no button slot. Unlike
		// key events, mouse presses are not filtered by sequence state.
		if ( Game.data.cursorLock )
			return false;

		if ( buttonBlockState[0] != -1 && buttonBlockState[0] != button )
			return false;
		
		buttonBlockState[0] = button;
		
		for (MouseEventListener listener : currentGameState.mouseEventListeners)
			listener.touchDown( screenX, screenY, pointer, button );
		
		for (InputEventListener listener : currentGameState.inputEventListeners)
			listener.touchDown( screenX, screenY, pointer, button );
		
		return super.touchDown(screenX, screenY, pointer, button);
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		if ( Game.data.cursorLock )
			return false;
		
		if ( buttonBlockState[1] != -1 && buttonBlockState[1] != button )
			return false;
		buttonBlockState[1] = button;
		
		for (MouseEventListener listener : currentGameState.mouseEventListeners)
			listener.touchUp( screenX, screenY, pointer, button );
		
		for (InputEventListener listener : currentGameState.inputEventListeners)
			listener.touchUp( screenX, screenY, pointer, button );
		
		return super.touchUp(screenX, screenY, pointer, button);
	}
	
	/**
	 * Drags ignore both the cursor lock and the button lock.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		for (MouseEventListener listener : currentGameState.mouseEventListeners)
			listener.touchDragged( screenX, screenY, pointer );
		
		for (InputEventListener listener : currentGameState.inputEventListeners)
			listener.touchDragged( screenX, screenY, pointer );
		
		return super.touchDragged(screenX, screenY, pointer);
	}
	
	@Override
	public boolean mouseMoved( int screenX, int screenY )
	{
		if ( Game.data.cursorLock || currentGameState == null )
			return false;
		
		for (MouseEventListener listener : currentGameState.mouseEventListeners)
			listener.mouseMoved(screenX, screenY);
		
		for (InputEventListener listener : currentGameState.inputEventListeners)
			listener.mouseMoved( screenX, screenY );
		
		return super.mouseMoved(screenX, screenY);
	}
	
	/**
	 * Makes every mouse listener recompute from the current pointer position: mouseCursorUpdated
	 * sets its force flag, and mouseMoved then consumes it. Combined input listeners are not
	 * notified. Returns false when nothing was done.
	 */
	public boolean mouseCursorUpdated()
	{
		if ( Game.data.cursorLock || currentGameState == null )
			return false;
		
		int x = Gdx.input.getX();
		int y = Gdx.input.getY();
		
		for ( int i=0; i < currentGameState.mouseEventListeners.size; i++ )
		{
			MouseEventListener listener = currentGameState.mouseEventListeners.get(i);
			listener.mouseCursorUpdated();
			listener.mouseMoved( x, y );
		}
		
		return true;
	}

	
}
