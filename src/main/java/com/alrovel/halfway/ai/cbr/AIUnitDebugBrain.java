/*
 * A single shared brain created without an owner. setUnit must point it at a unit before use, and
 * prepareRenderDebug then rebuilds that unit's possible target list for debug rendering.
 */
package com.alrovel.halfway.ai.cbr;

import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.state.AttackingAction;

public class AIUnitDebugBrain extends AIUnitBrain {
	
	private static AIUnitDebugBrain singleton = new AIUnitDebugBrain();
	
	public AIUnitDebugBrain() {
		super(null);
	}
	
	public static AIUnitDebugBrain instance() {
		return singleton;
	}
	
	public void setUnit(Unit unit) {
		this.unit = unit;
	}
	
	/**
	 * Only human-faction units get a real attack cost; every other faction costs 0.
	 */
	@Override
	protected int getAttackingActionCost(Unit enemy) {
		int apCost = 0;
		if(unit.faction == Unit.Faction.Human) 
			apCost = AttackingAction.getCost(unit, enemy);
		return apCost;
	}

	/**
	 * Rebuilds targets with debugBrain off, then restores the previous value.
	 */
	public void prepareRenderDebug() {
		if(unit.alive == false) return; 
		boolean debug = debugBrain;
		debugBrain = false;
		buildPossibleTargetList();
		debugBrain = debug;
	}
}
