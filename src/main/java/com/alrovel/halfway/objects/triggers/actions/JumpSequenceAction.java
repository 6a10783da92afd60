/*
 * Trigger action that starts a jump sequence: it plays a jump sound and forces JumpSequenceState,
 * with SequenceState queued as the next state. When spawnEnemy is set, the state also gets a
 * runnable that adds the linked object layer to the world as enemies and refreshes visibility.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.JumpSequenceState;
import com.alrovel.halfway.gamestate.states.human.SequenceState;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.objects.LayerLinkOwner;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.utils.IntVector2;

public class JumpSequenceAction extends TriggerAction implements LayerLinkOwner {
	public boolean spawnEnemy;
	public boolean triggered;
	private String spawnLayerName;
	private ObjectLayer spawnLayer;
	/**
	 * Reads spawnLayer when run, not when created, so it uses whichever layer is linked at that
	 * moment.
	 */
	private Runnable spawnUnitsRunnable = new Runnable() {				
		@Override
		public void run() {
			Game.world.addEnemyLayer(spawnLayer);
			Game.world.setHumanNeedsVisiblityUpdate();					
			Game.world.forceVisbilityUpdate();			
		}
	};
	
	public JumpSequenceAction() {
		super();
		type = TriggerType.Action;
		iconNumber = ICON_ACTION;
		finished = false;
	}

	@Override
	public String getLinkedLayerName() {
		
		return spawnLayerName;
	}

	@Override
	public void setLinkedLayerName(String linkedLayerName) {
		spawnLayerName = linkedLayerName;
	}

	@Override
	public Layer getLinkedLayer() {
		
		return spawnLayer;
	}

	@Override
	public void setLinkedLayer(Layer layer) {
		// A layer that is not an ObjectLayer throws ClassCastException; null keeps the previous
		// name.
		spawnLayer = (ObjectLayer)layer;
		if (spawnLayer != null)
			spawnLayerName = spawnLayer.getName();
		
	}
	
	@Override
	public void execute() {
		super.execute();
					
		// The next state is queued, and the runnable and trigger are set on the jump state, before
		// forceState is called.
		Game.stateManager.setNextState(SequenceState.instance());		
		Game.assets.sfxAssets.environmentSet.getSound("JumpSequence").play();		
		if (spawnEnemy) {
			JumpSequenceState.instance().setRunnable(spawnUnitsRunnable);
		}
		JumpSequenceState.instance().setTriggerEvent(this);
		Game.stateManager.forceState(JumpSequenceState.instance());
		
	}

	@Override
	public String getName() {
		return "Jump Sequence Action";
	}

	@Override
	public Trigger clone() {
		JumpSequenceAction trigger = new JumpSequenceAction();
		trigger.position = new IntVector2(position.x, position.y);
		trigger.spawnEnemy = this.spawnEnemy;
		// Links the same layer object, not a copy, so the clone spawns from the shared layer and
		// takes its name.
		trigger.setLinkedLayer(spawnLayer);
		return trigger;
	}

}
