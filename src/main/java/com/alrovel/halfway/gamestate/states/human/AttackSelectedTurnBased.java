/*
 * Target-selection state for the selected human unit, with four event listeners registered once in
 * the constructor of its lazily created single instance. enter hides other UI and picks a target.
 * The last unit attacked is kept if it is still a valid target; otherwise the best one among
 * visible enemies is chosen. It then computes distance and hit chance, centres the camera between
 * shooter and target, and picks the aim modifier. exit clears the target, highlights, action point
 * context and camera scrolling.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData.AimModifier;
import com.alrovel.halfway.game.GameData.TurnPhase;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.AttackKeyListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.AttackListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.TBUnitSelectListener;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.CameraPanner.Behavior;
import com.alrovel.halfway.unitaction.state.AttackingAction;

public class AttackSelectedTurnBased extends GameState {

	private AttackSelectedTurnBased()
	{
		addEventListener(new AttackListener());
		addEventListener(new CameraMouseListener());
		addEventListener(new TBUnitSelectListener());
		addEventListener(new AttackKeyListener());
	}
	
	@Override
	public void enter() {	
		Game.data.turnPhase = TurnPhase.Human;

		Game.ui.hideRingUI();
		Game.ui.hideBasicUI();
		Game.ui.hideTileCursor();
		Game.ui.hideDefenseIcons();
		Game.ui.hideInteractions();
		
		Game.world.setHumanNeedsVisiblityUpdate();
		Game.data.attackMenuOpened = true;
		
		// Try to keep the last selected target if it is still possible to attack it with the current weapons.
		

		Unit lastAttackedUnit = Game.data.currentHumanUnit.getLastAttackedUnit();
		// The null check comes first, so isValidTarget is only asked about an existing unit.
		if (lastAttackedUnit != null && AIHelper.isValidTarget(Game.data.currentHumanUnit, lastAttackedUnit))
			Game.data.currentTarget = Game.data.currentHumanUnit.getLastAttackedUnit();
		else
			Game.data.currentTarget = AIHelper.getBestActivatedTarget(Game.data.currentHumanUnit, Game.data.currentHumanUnit.visibleEnemies);
		
		// Distance and hit chance exist only with a target; without one the distance is set to 0.
		if (Game.data.currentTarget != null) {
			Game.data.currentTargetDistance = AIHelper.getDistanceInTiles(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY, Game.data.currentTarget.tileX, Game.data.currentTarget.tileY);
			Game.data.updateHitChance();
			Game.panner.centerOnWithWeight(Game.data.currentTarget.position.x + 5, Game.data.currentTarget.position.y + 5, Game.data.currentHumanUnit.position.x + 5, Game.data.currentHumanUnit.position.y + 5, Behavior.OnlyIfOptionEnabledForced);
		} else  {
			Game.data.currentTargetDistance = 0;
		}

		// Example: a target one tile away with a Normal attack gets Strike. A target two tiles
		// away, any other attack type, or no target (distance 0) gets Attack1AP.
		if (Game.data.currentTarget != null 
				&& Game.data.currentTargetDistance == 1 
				&& Game.data.currentAttackType == AttackingAction.AttackType.Normal) {
			Game.data.setAimModifier(AimModifier.Strike);
		} else {
			Game.data.setAimModifier(AimModifier.Attack1AP);
		}
		
		Game.ui.setTarget(Game.data.currentTarget);
		
		Game.ui.defaultBorder.setTopBarDescription("SELECT TARGET");
		
		Game.ui.highlightTargets(Game.data.currentHumanUnit);
		
		// Checked after setup, which still reads the unit's fields; a dead unit sends control back
		// to IdleTurnBased.
		if (!Game.data.currentHumanUnit.alive)
		{
			Game.stateManager.queueState(IdleTurnBased.instance());
		}
	}

	@Override
	public void exit() {
		Game.data.currentTarget = null;
		Game.ui.hideHighlightTargets(Game.data.currentHumanUnit);
		
		Game.ui.setTarget(null);
		Game.ui.hideAPContext();
		
		Game.panner.cancelScrolling();
	}
	

	private static AttackSelectedTurnBased instance;

	public static AttackSelectedTurnBased instance() {
		if (instance == null)
			instance = new AttackSelectedTurnBased();
		return instance;
	}
}
