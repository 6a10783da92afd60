/*
 * Drives the computer's turn one unit at a time. Each frame, update calls selectNextAIUnit, which
 * keeps the current unit while it is busy and alive. Otherwise it either stays with the previously
 * chosen unit or asks the current AI player for a unit to move, and tells a newly chosen idle unit
 * to start reasoning. When no unit is left to move and more than minTurnTime has passed since
 * ComputerTurn recorded its start, the human turn-based mode is queued. The single instance keeps
 * its fields between turns; newGame clears them.
 */
package com.alrovel.halfway.gamestate.states.computer;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIGame;
import com.alrovel.halfway.ai.AIPlayer.Faction;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.ai.AIUnitArchetypes.BehaviourProperty;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData.TurnPhase;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.states.human.TurnBasedMode;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.Configuration;

public class NextComputerUnit extends GameState {

	private static final boolean debug = Configuration.isCoder(Configuration.Coder.CP);
	private final float minTurnTime = Configuration.isCoder(Configuration.Coder.CP) ? 0.01f:  0.5f ;
	
	
	private Unit currentUnit = null;
	private Unit unitToMove = null;
	
	private static NextComputerUnit instance = new NextComputerUnit();
	
	public static NextComputerUnit instance(){
		return instance;
	}
	
	public void newGame(){
		currentUnit = null;
		unitToMove = null;
	}
	
	private NextComputerUnit() {
		if(Configuration.isCoder(Configuration.Coder.CP)){
	    }
	}
	
	@Override
	public void enter(){
		if(debug)
		    AI.log("NextComputerUnit enter ...");
		
		if(AIGame.getCurrentPlayer().getFaction() == Faction.Alien)
		{
			Game.data.turnPhase = TurnPhase.Computer;
		}
		
		if(debug)
		    AI.log("NextComputerUnit enter - done ------");
	}
	
	private void selectNextAIUnit(){
		if(AIGame.getCurrentPlayer().getFaction() == Faction.Alien)
		{
			// The unit chosen on an earlier pass, if any.
			Unit pinnedUnit = unitToMove;
			
			// The current unit is released only once it is idle or dead, so a new choice is made
			// between actions, not during one.
			if(currentUnit != null)
				if(currentUnit.isIdle() || !currentUnit.alive){
					currentUnit = null;
				}
					
			
			if(currentUnit == null){
				
				boolean chooseNewUnit = true;
				if(pinnedUnit != null){
					if(pinnedUnit.getCurrentActionPoints() > 0)
					{
						 // With action points left, AI.conditionalYES and the archetype's
						 // SteppedTurnProbability decide whether to switch units. With no previous
						 // unit, or none with points, chooseNewUnit stays true.
						 chooseNewUnit = AI.conditionalYES(AIUnitArchetypes.getBehaviourFloat(pinnedUnit.getArchetype(), BehaviourProperty.SteppedTurnProbability));
					}
					else{
						if(pinnedUnit.getCurrentActionPoints() <= 0){
						}
					}
				}
				
				// For the CP coder the previous unit is always kept while it can still act.
				if(Configuration.isCoder(Configuration.Coder.CP))
					chooseNewUnit = false;

				if(chooseNewUnit){
					this.unitToMove = AIGame.getCurrentPlayer().getUnitToMove();
				}
				else{
					
					// A previous unit that is dead or at zero points is dropped, and a new unit is
					// requested; otherwise unitToMove stays the previous unit.
					if(pinnedUnit != null)
					  if(pinnedUnit.getCurrentActionPoints() == 0 || !pinnedUnit.alive)
					     pinnedUnit = null;
					
					if(pinnedUnit == null)
				        this.unitToMove = AIGame.getCurrentPlayer().getUnitToMove();
				}
				
				
				// If the player returns no unit, unitToMove is null, which update treats as the
				// end of the computer's turn.
				currentUnit = this.unitToMove;
				
				if(currentUnit != null && currentUnit.isIdle()){
					currentUnit.startReasoning();
				}
			}
		}
		else
		{
			if(Configuration.isCoder(Configuration.Coder.CP))
			    AI.log("selectNextAIUnit ... for humans");
			// When the current player is not the Alien faction, both fields are cleared so update
			// can end the turn.
			currentUnit = null;
			this.unitToMove = null;
		}
	}
	
	@Override
	public void update(float delta){
		
		float elapsed = Halfway.stateTime - ComputerTurn.computerTurnStartTime;
		
		selectNextAIUnit();
		
		// Example: with minTurnTime 0.5, nothing happens at 0.3 seconds elapsed even with no unit
		// left; at 0.6 the human mode is queued.
		if(unitToMove == null && elapsed > minTurnTime)
		{
			Game.stateManager.queueState(TurnBasedMode.instance());
			Game.ui.activityLog.printLn("AI turn finished.", Color.WHITE);
		}
	}

}
