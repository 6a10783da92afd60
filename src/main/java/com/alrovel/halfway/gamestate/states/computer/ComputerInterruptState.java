/*
 * Lazily created single state whose enter makes the current AI unit in game data start reasoning
 * again.
 */
package com.alrovel.halfway.gamestate.states.computer;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;

public class ComputerInterruptState extends GameState{


	@Override
	public void enter(){
		Game.data.currentAIUnit.startReasoning();
	}
	
	private ComputerInterruptState() {
	}
	
	private static ComputerInterruptState instance;
	
	public static ComputerInterruptState instance(){
		if(instance == null)
			instance = new ComputerInterruptState();
		return instance;
	}

}
