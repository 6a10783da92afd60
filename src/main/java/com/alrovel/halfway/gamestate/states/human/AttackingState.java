/*
 * Waits while the selected human unit carries out an attack. enter clears the path and
 * interactions, and for HeadShot and SteadyShot attacks adds a skill effect on the unit. exit
 * makes that effect disappear. Each update checks the unit's current action. Once it is no longer
 * attacking, side-stepping, waiting or striking, the state queues MoveSelectedTurnBased if the
 * unit has at least one action point, otherwise NextHumanUnit.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.objects.SkillEffect;
import com.alrovel.halfway.unitaction.state.AttackingAction;
import com.alrovel.halfway.unitaction.state.SideStepAction;
import com.alrovel.halfway.unitaction.state.StrikeAction;
import com.alrovel.halfway.unitaction.state.WaitAction;

public class AttackingState extends GameState {

	@Override
	public void enter() {		
		Game.data.currentPath = null;
		Game.ui.resetAttackableTargets();
		Game.ui.hideInteractions();
		
		if(Game.data.currentAttackType == AttackingAction.AttackType.HeadShot)
		{
			Color innerColor = new Color(1.0f,0.6862745f,0.05490196f,1.0f);
			Color outerColor = new Color(1.0f,0.39215687f,0.0f,1.0f);
			effect = Game.world.addSkillEffect(Game.data.currentHumanUnit, -1, innerColor, outerColor);
		}
		else if(Game.data.currentAttackType == AttackingAction.AttackType.SteadyShot)
		{
			Color innerColor = new Color(0.9882353f,0.4627451f,0.21960784f,1.0f);
			Color outerColor = new Color(255f,0.5882353f,0.0f,1.0f);
			effect = Game.world.addSkillEffect(Game.data.currentHumanUnit, -1, innerColor, outerColor);
		}
	}
	/**
	 * Holds only the HeadShot or SteadyShot effect; it stays null for other attack types, and exit
	 * checks for that.
	 */
	private SkillEffect effect;
	
	@Override
	public void exit() {		
       Game.data.currentTarget = null;
       if(effect != null)
       {
    	   effect.disappear();
    	   effect = null;
       }
	}
	
	@Override
	public void update(float delta) {
		
		// Example: after a shot the unit returns to another action. With 1 action point left, move
		// selection follows; with 0, the next human unit is selected.
		if(!(Game.data.currentHumanUnit.getCurrentState() instanceof AttackingAction) &&
		   !(Game.data.currentHumanUnit.getCurrentState() instanceof SideStepAction) &&
		   !(Game.data.currentHumanUnit.getCurrentState() instanceof WaitAction) &&
		   !(Game.data.currentHumanUnit.getCurrentState() instanceof StrikeAction))				
				if(Game.data.currentHumanUnit.getCurrentActionPoints() >= 1)
					Game.stateManager.queueState(MoveSelectedTurnBased.instance());
				else
					Game.stateManager.queueState(NextHumanUnit.instance());
	}

	private AttackingState() {
	}
	
	private static AttackingState instance;

	public static AttackingState instance() {
		if (instance == null)
			instance = new AttackingState();
		return instance;
	}
}
