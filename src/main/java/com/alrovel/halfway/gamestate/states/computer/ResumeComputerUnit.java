/*
 * Sets NextComputerUnit as the next state first, so a dead current AI unit hands control straight
 * to unit selection. A living one starts reasoning again.
 */
package com.alrovel.halfway.gamestate.states.computer;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;

public class ResumeComputerUnit extends GameState {

	@Override
	public void enter(){
		Game.stateManager.setNextState(NextComputerUnit.instance());
		
		if(Game.data.currentAIUnit.alive){
			Game.data.currentAIUnit.startReasoning();
		}
		else{
		    Game.stateManager.goToNextState();
		}
	}
	
	private ResumeComputerUnit() {}
	
	private static ResumeComputerUnit instance;
	public static ResumeComputerUnit instance(){
		if(instance == null)
			instance = new ResumeComputerUnit();
		return instance;
	}

}
