/*
 * Main human-turn state for the selected unit: the constructor registers the cursor, camera,
 * selection, key and attack listeners. Entering refreshes visibility, attackable targets, the turn
 * button and the basic UI, then computes near and far reachable tiles into Game.data for the
 * movement display. With no current unit, or a dead one, it queues NextHumanUnit to choose
 * another. On exit it clears the path, target and tile lists from Game.data and records the unit
 * as lastSelectedHumanUnit, which NextHumanUnit keeps if that unit is still alive.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.AttackListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.MoveCursorListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.TBUnitSelectListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.TurnBasedKeyListener;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.ui.newUI.border.TurnButton;
import com.alrovel.halfway.utils.IntVector3;
import com.alrovel.halfway.utils.Log;

/**
 * This is the base state of the game. here either a unit has been just selected, and from
 * here it can be moved
 */
public class MoveSelectedTurnBased extends GameState {

	/**
	 * Each visited tile is stored as (x, y, cost). This visitor fills walkableTiles for the call
	 * with false, and the next fills walkableTilesFar for the call with true.
	 */
	private AIHelper.WalkableTilesVisitor tilesVisitorNear = new AIHelper.WalkableTilesVisitor() { @Override public void visit(int x, int y, int cost) { walkableTiles.add(new IntVector3(x, y, cost)); } };
	private AIHelper.WalkableTilesVisitor tilesVisitorFar = new AIHelper.WalkableTilesVisitor() { @Override public void visit(int x, int y, int cost) { walkableTilesFar.add(new IntVector3(x, y, cost)); } };
	
	/**
	 * The same arrays are reused each time and cleared before refilling. Game.data receives
	 * references to them, not copies.
	 */
	private Array<IntVector3> walkableTiles = new Array<IntVector3>(128);
	private Array<IntVector3> walkableTilesFar = new Array<IntVector3>(128);
	
	private MoveSelectedTurnBased() {		
		addEventListener(new MoveCursorListener());
		addEventListener(new CameraMouseListener());
		addEventListener(new TBUnitSelectListener());
		addEventListener(new TurnBasedKeyListener());
		addEventListener(new AttackListener());
	}

	@Override
	public void enter() {

		// The turn phase is set even when the state leaves early below.
		Game.data.turnPhase = GameData.TurnPhase.Human;
		
		// Returning here keeps the UI setup below from running for a missing unit.
		if (Game.data.currentHumanUnit == null) {
			Game.stateManager.queueState(NextHumanUnit.instance());
			return;
		}

		Game.ui.hideMouseContext();
		Game.ui.hideTileCursor();
		Game.ui.hidePath();
		
		Game.world.setHumanNeedsVisiblityUpdate();
		Game.world.forceVisbilityUpdate();
		Game.ui.showAttackableTargets(Game.data.currentHumanUnit);
		
		if (Game.data.getGameMode() == GameData.GameMode.TurnBased) {
			Game.ui.defaultBorder.setTurnPhase(TurnButton.TurnButtonMode.PlayerTurn);
		} else {
			Game.ui.defaultBorder.setTurnPhase(TurnButton.TurnButtonMode.RealTime);
		}

		Game.ui.showBasicUI(Game.data.currentHumanUnit);
		Game.ui.showInteractions(false);
		
		Game.world.setHumanNeedsVisiblityUpdate();

		long tileTime = System.currentTimeMillis();
		// Tiles are computed only while the unit has action points; otherwise the Game.data lists
		// are nulled so nothing shows as reachable.
		if (Game.data.currentHumanUnit.getCurrentActionPoints() > 0) {
			walkableTiles.clear();
			AIHelper.visitWalkableTilesForUnit(Game.data.currentHumanUnit, false, tilesVisitorNear);
			walkableTilesFar.clear();
			AIHelper.visitWalkableTilesForUnit(Game.data.currentHumanUnit, true, tilesVisitorFar);

			Game.data.walkableTiles = walkableTiles;
			Game.data.walkableTilesFar = walkableTilesFar;
			// Movable tiles are drawn only in turn-based mode.
			if (Game.data.getGameMode() == GameData.GameMode.TurnBased) {
				Game.ui.addMovableTiles();					
			}
		} else {
			Game.ui.hideTileCursor();
			Game.ui.hidePath();
			Game.data.walkableTiles = null;
			Game.data.walkableTilesFar = null;
		}

		Game.panner.centerOn(Game.data.currentHumanUnit.position.x + 5, Game.data.currentHumanUnit.position.y + 5, CameraPanner.Behavior.OnlyIfOptionEnabledForced);
		// The logged milliseconds cover the tile computation and the camera call.
		tileTime = System.currentTimeMillis() - tileTime;
		Log.log("PathTiles calc time: " + tileTime);

		if (Game.data.getGameMode() == GameData.GameMode.TurnBased) {
			Game.world.checkForRealTimeModeCondition();
		}
		
		// The dead-unit check comes after the setup and hands control to NextHumanUnit.
		if (!Game.data.currentHumanUnit.alive) {
			Game.stateManager.queueState(NextHumanUnit.instance());
		}
	}

	@Override
	public void exit() {
		Game.data.currentPath = null;
		Game.ui.hideContainerUI();
		Game.ui.hideTileCursor();
		Game.ui.hidePath();
		Game.ui.hideAPContext();
		Game.data.walkableTiles = null;
		Game.data.walkableTilesFar = null;
		Game.data.currentTarget = null;
		// This lets NextHumanUnit keep the same unit on its next run if it is still alive.
		Game.data.lastSelectedHumanUnit = Game.data.currentHumanUnit;
		Game.ui.hideMovableTiles();
		Game.ui.hideDefenseIcons();
		
		Game.panner.cancelScrolling();
	}

	private static MoveSelectedTurnBased instance;

	public static MoveSelectedTurnBased instance() {
		if (instance == null) {
			instance = new MoveSelectedTurnBased();
		}
		return instance;
	}
}
