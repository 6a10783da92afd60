package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.objects.Unit;

/**
 * State used while a sequence plays; hides the player controls and shows the wait cursor
 */
public class SequenceState extends GameState {
	
	/**
	 * Only stored here. Nothing in this class reads them.
	 */
	public GameState followUpState;
	public GameState followUpNextState;

	private SequenceState() {
	}
	
	public void setFollowUpState(GameState state, GameState nextState) {
		followUpState = state;
		followUpNextState = nextState;
	}

	@Override
	public void enter() {
		// Falls back to the first squad member so the HUD calls below have a unit.
		if (Game.data.currentHumanUnit == null) {
			Game.data.currentHumanUnit = Game.progress.getSquad().getMembers().first();
		}
		
		Game.ui.showBasicUI(Game.data.currentHumanUnit);
		Game.ui.hideBasicUI();
		Game.ui.hidePlayerSelection();
		Game.ui.hideInteractions();
		Game.ui.hideTileCursor();
		Game.ui.hideAPContext();
		// The wait cursor stays for the whole sequence. exit() restores the default cursor.
		Game.data.setCursorState(GameData.CursorState.Wait);
		Game.ui.characterHuds.reset();
		Game.ui.updateCharacterHud();
	}

	@Override
	public void exit() {
		Game.data.setCursorState(GameData.CursorState.Default);
	}

	/**
	 * A sequence is left from outside (SequenceEndListener). A replay (console loadAndPlay) runs
	 * outside a sequence and goes back to the next state once its commands are played.
	 */
	@Override
	public void update(float dt) {
		if (!Game.data.inSequence && Game.actionProcessor.isFinishedPlaying()) {
			Game.stateManager.goToNextState();
		}
	}

	private static SequenceState instance;
	public static SequenceState instance() {
		if (instance == null) {
			instance = new SequenceState();
		}
		return instance;
	}

}
