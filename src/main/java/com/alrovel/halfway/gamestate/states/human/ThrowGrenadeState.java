/*
 * Runs a grenade throw for the current human unit. On entry it throws the grenade set by setItem
 * at Game.data.currentTileX and currentTileY, or idles the unit if none was set. Each update then
 * waits for the unit's state machine to reach IdleState and chooses the next state from its action
 * points, and exit drops the grenade.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.state.IdleState;

/**
 * State in which the current unit throws the grenade at the selected tile
 */
public class ThrowGrenadeState extends GameState {
	private Grenade item;

	private ThrowGrenadeState() {
		addEventListener(new CameraMouseListener());
	}

	public void setItem(Grenade item) {
		this.item = item;
	}

	@Override
	public void enter() {
		Unit unit = Game.data.currentHumanUnit;
		Game.ui.hideInteractions();
		if (item != null) {
			unit.throwGrenade(item, Game.data.currentTileX, Game.data.currentTileY);
		} else {
			// With no grenade the unit goes idle, so the first update ends this state at once.
			unit.idle();
		}
		Game.ui.hideGrenadePath();
	}

	@Override
	public void exit() {
		this.item = null;
	}

	@Override
	public void update(float dt) {
		
		if (Game.data.currentHumanUnit.getStateMachine().getCurrentState() instanceof IdleState) {
			// With no action points left, control passes to the next unit; otherwise the same unit
			// stays selected.
			if (Game.data.currentHumanUnit.getCurrentActionPoints() == 0) {
				Game.stateManager.queueState(NextHumanUnit.instance());
			} else {
				Game.stateManager.queueState(MoveSelectedTurnBased
						.instance());
			}
		}
	}

	private static ThrowGrenadeState instance;

	public static ThrowGrenadeState instance() {
		if (instance == null) {
			instance = new ThrowGrenadeState();
		}
		return instance;
	}
}
