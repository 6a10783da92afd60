/*
 * Lets the player choose a paralyse target, with camera-mouse and paralyse listeners handling
 * input. On entry it preselects a target, stores its tile distance, pans the camera toward it and
 * shows it in the UI. exit stops any camera scroll and clears the UI target.
 */
package com.alrovel.halfway.gamestate.states.human.skills;

import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.ParalyseListener;
import com.alrovel.halfway.renderer.CameraPanner;

/***
 * Paralyse Target Selection state. 
 */
public class SelectParalyseTargetState extends GameState { 

	private static SelectParalyseTargetState instance;
	/**
	 * Listeners are added once here; because the instance is a lazily built singleton, they
	 * persist across every entry.
	 */
	private SelectParalyseTargetState() {
		addEventListener(new CameraMouseListener());
		addEventListener(new ParalyseListener());
	}
	
	@Override
	public void enter() {
		
		//select first target if available
		if(Game.data.currentHumanUnit.getLastAttackedUnit() != null &&
				AIHelper.isValidTarget(Game.data.currentHumanUnit, Game.data.currentHumanUnit.getLastAttackedUnit())) {
			Game.data.currentTarget = Game.data.currentHumanUnit.getLastAttackedUnit();
		} else {
			Game.data.currentTarget = AIHelper.getBestActivatedTarget(Game.data.currentHumanUnit, Game.data.currentHumanUnit.visibleEnemies);
		}
		
		if(Game.data.currentTarget != null) {
			// Distance in tiles between the two units' tile coordinates, kept in shared data for
			// the selection that follows.
			Game.data.currentTargetDistance = AIHelper.getDistanceInTiles(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY, 
					Game.data.currentTarget.tileX, Game.data.currentTarget.tileY);
			// Adds 5.0f to each coordinate of both units' positions, then centres the camera
			// between target and attacker.
			Game.panner.centerOnWithWeight(	Game.data.currentTarget.position.x + 5.0f, 
											Game.data.currentTarget.position.y + 5.0f,
											Game.data.currentHumanUnit.position.x + 5.0f, 
											Game.data.currentHumanUnit.position.y + 5.0f, CameraPanner.Behavior.OnlyIfOptionEnabledForced);
		} else {
			// With no target the distance is reset to 0 so no stale value from an earlier
			// selection remains.
			Game.data.currentTargetDistance = 0;
		}

		// Called even when currentTarget is null, which passes null to the UI.
		Game.ui.setBasicTarget(Game.data.currentTarget);
	}

	@Override
	public void exit() {
		Game.panner.cancelScrolling();
		
		Game.ui.setBasicTarget(null);
	}

	
	// static accessor
	public static SelectParalyseTargetState instance() {
		if(instance == null) {
			instance = new SelectParalyseTargetState();
		}
		
		return instance;
	}
}
