/*
 * Abstract tree node whose setExpanded, whether expanding or collapsing, first updates the base
 * node and then calls the subclass onExpand hook.
 */
package com.alrovel.halfway.editor.uitools.node;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;

public abstract class FolderNode extends Tree.Node {

	public FolderNode(Actor actor) {
		super(actor);
	}
	
	public void setExpanded (boolean expanded) {
		super.setExpanded(expanded);
		onExpand();
	}
	
	public abstract void onExpand();

}
