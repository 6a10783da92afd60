/*
 * Sets a linked map layer's visible flag to the configured value when executed, then finishes at
 * once. The layer object and its name are set separately through LayerLinkOwner.
 */
package com.alrovel.halfway.objects.triggers.actions;

import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.objects.LayerLinkOwner;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.utils.Log;

/**
 * Either display or hide the given layer
 *
 */
public class ChangeLayerVisibilityAction extends TriggerAction implements LayerLinkOwner {

	Layer layer;
	/**
	 * Only stored and returned through the name methods; execute uses the layer reference alone.
	 */
	String layerName;
	
	/**
	 * Defaults to true, so an unconfigured action shows its layer.
	 */
	public boolean visible = true;
	
	public ChangeLayerVisibilityAction() {
		this.finished = false;
		this.type = TriggerType.Action;
		this.iconNumber = ICON_ACTION;
	}
	
	@Override
	public String getName() {
		return "Change Layer Visibility Action";
	}
	
	public void execute() {
		super.execute();

		// With no linked layer, the action only logs and still finishes, so the sequence is not
		// held up.
		if (this.layer != null) {
			this.layer.visible = this.visible;
		} else {
			Log.log("No layer linked to " + this.getName());
		}
		
		this.finished = true;
	}

	@Override
	public Trigger clone() {
		ChangeLayerVisibilityAction action = new ChangeLayerVisibilityAction();
		action.position.set(this.position);
		// Copies the layer reference and visible flag, but not layerName.
		action.layer = this.layer;
		action.visible = this.visible;
		return action;
	}

	@Override
	public Layer getLinkedLayer() {
		return this.layer;
	}

	@Override
	public void setLinkedLayer(Layer layer) {
		this.layer = layer;
	}

	@Override
	public String getLinkedLayerName() {
		return this.layerName;
	}

	@Override
	public void setLinkedLayerName(String name) {
		this.layerName = name;
	}

}
