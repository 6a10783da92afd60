/*
 * Tree node for library tiles that wraps a display actor, keeps a region alias string in a public
 * field and always reports NodeType.Tile.
 */
package com.alrovel.halfway.editor.uitools.node;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.alrovel.halfway.editor.uitools.LibraryTree.NodeType;

public class TileNode extends Tree.Node implements LibraryNode {

	public String regionAlias;

	public TileNode(Actor actor, String regionAlias) {
		super(actor);
		this.regionAlias = regionAlias;
	}

	@Override
	public NodeType getNodeType() {
		return NodeType.Tile;
	}

}
