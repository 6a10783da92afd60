/*
 * Lets the player pick who a usable item is applied to. setItem hands the item to the registered
 * UseItemListener; on entry the state collects the valid targets into Game.data.validItemTargets
 * and highlights them, and on exit it clears the item and the highlights.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.UseItemListener;
import com.alrovel.halfway.objects.Unit;

/**
 * State in which the player picks the unit a usable item is used on
 */
public class SelectItemTargetState extends GameState {
	private UseItemListener useItemListener;

	private SelectItemTargetState() {
		addEventListener(new CameraMouseListener());
		useItemListener = new UseItemListener();
		addEventListener(useItemListener);
	}

	public void setItem(UsableItem item) {
		useItemListener.setItem(item);
	}

	@Override
	public void enter() {
		Game.ui.hideInteractions();
		Game.data.validItemTargets = getValidTargets(Game.data.currentHumanUnit, useItemListener.item());
		Game.ui.highlightUseItemTargets(Game.data.validItemTargets);
		Game.ui.defaultBorder.setTopBarDescription("SELECT TARGET");
		Game.ui.resetAttackableTargets();
	}
	
	/**
	 * Self comes first when canUse(unit, null) holds, then every other squad member for which
	 * canUse(unit, member) holds. For example, a 3-unit squad with the item usable on self and one
	 * ally gives 2 targets.
	 */
	private Array<Unit> getValidTargets(Unit unit, UsableItem item) {
		Array<Unit> targets = new Array<Unit>();
		if (item.canUse(unit,  null)) {
			targets.add(unit);
		}
		for (Unit teamUnit: Game.progress.getSquad().getMembers()) {
			if (teamUnit != unit) {
				if (item.canUse(unit, teamUnit)) {
					targets.add(teamUnit);
				}
			}
		}
		return targets;
	}

	@Override
	public void exit() {
		// Dropping the item means the listener holds none until setItem is called again.
		useItemListener.setItem(null);
		Game.ui.hideMouseContext();
		Game.ui.hideAllUseItemTargtes();

		Game.panner.cancelScrolling();
	}

	private static SelectItemTargetState instance;

	public static SelectItemTargetState instance() {
		if (instance == null) {
			instance = new SelectItemTargetState();
		}
		return instance;
	}
}
