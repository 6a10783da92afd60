/*
 * Contract for library tree entries to report their NodeType category.
 */
package com.alrovel.halfway.editor.uitools.node;

import com.alrovel.halfway.editor.uitools.LibraryTree.NodeType;

public interface LibraryNode {

	public NodeType getNodeType();
	
}
