/*
 * Unit state in which a unit picks one decision and later carries it out. enter sets the turn
 * phase from the unit's faction, resets the state and has the brain prepare. For an activated unit
 * it centers the camera, forces visibility updates and asks the unit's behaviour for its best
 * decision. Without a decision the unit goes idle. update then runs the decision once after the
 * delay.
 */
package com.alrovel.halfway.ai.cbr;

import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.cbr.behaviours.BehaviourInterface;
import com.alrovel.halfway.ai.cbr.decisions.AbstractDecision;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.GameStateManager;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.unitaction.state.UnitState;
import com.alrovel.halfway.utils.Configuration;

public class AIUnitReasoningAction extends UnitState {
	
	/**
	 * Seconds to wait before executing; set to 0 when Configuration.isAICoder() holds.
	 */
	private float decisionDelay = 1;
	private float stateTime = 0;
	private AbstractDecision nextDecision;
	
	public AIUnitReasoningAction(Unit unit) {
		super(unit);
		if(Configuration.isAICoder()) {
			decisionDelay = 0;
		}
		 
	}
	
	@Override
	public void exit() {
		Game.world.setHumanNeedsVisiblityUpdate();
		Game.world.setAINeedsVisibilityUpdate();
		Game.world.forceVisbilityUpdate();
		
		super.exit();
	}
	
	@Override
	public void enter() {
		
		switch(unit.faction) {
		case Computer:
			Game.data.turnPhase = GameData.TurnPhase.Computer;
			break;
		case Human:
			Game.data.turnPhase = GameData.TurnPhase.Human;
			break;
		default:
			break;
		}
		unit.setStance("Idle");
		stateTime = 0;
		nextDecision = null;
		
		unit.getBrain().prepareAction();
		
		if(unit.isActivated()) {
			Game.panner.centerOn(unit.position.x + 5.0f, unit.position.y + 5.0f, CameraPanner.Behavior.Default);
			Game.world.setHumanNeedsVisiblityUpdate();
			Game.world.setAINeedsVisibilityUpdate();
			Game.world.forceVisbilityUpdate();
		
			BehaviourInterface behaviour = unit.getBehaviour();
			if(behaviour != null)
				nextDecision = behaviour.findBestDecision();
		}
				
		if(nextDecision == null) {
			AI.log("unit: " + unit + " returning to idle as nothing needs to be done anymore for this unit");
			AI.log("GameStateManager going to next state: " + Game.stateManager.getStateClassName(GameStateManager.StateType.Next));
			unit.idle();					
		}
	}
	
	
	/**
	 * Clearing nextDecision after execution makes later frames do nothing; the execution time is
	 * timed and folded into the brain's maximum.
	 */
	@Override
	public void update(float delta) {
		stateTime += delta;
		if(stateTime > decisionDelay && nextDecision != null) {
			AIUnitBrain brain = unit.getBrain();
			if(brain != null) brain.executeDecisionCPUTime.start();
			nextDecision.executeDecision();
			nextDecision.postExecuteDecision();
			nextDecision = null;
			
			if(brain != null) brain.maxExecuteDecisionCPUTime = Math.max(brain.maxExecuteDecisionCPUTime, brain.executeDecisionCPUTime.stopTime());
			return;
		}
	}
}
