/*
 * Tree node that wraps a display actor and carries a name string, set once and read through
 * getName.
 */
package com.alrovel.halfway.editor.uitools.node;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;

public class AttributeNode extends Tree.Node {
	private String name;

	public AttributeNode(Actor actor, String name) {
		super(actor);
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
