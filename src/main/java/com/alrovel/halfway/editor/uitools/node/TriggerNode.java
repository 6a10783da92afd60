/*
 * Tree node that wraps a display actor and holds a Trigger reference, set once in the constructor
 * and exposed read-only.
 */
package com.alrovel.halfway.editor.uitools.node;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.alrovel.halfway.objects.triggers.Trigger;

public class TriggerNode extends Tree.Node {

	private Trigger trigger;
	
	public TriggerNode(Actor actor, Trigger trigger) {
		super(actor);
		this.trigger = trigger;
	}
	
	public Trigger getTrigger() {
		return trigger;
	}

}
