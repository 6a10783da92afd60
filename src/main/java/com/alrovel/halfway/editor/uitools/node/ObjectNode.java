package com.alrovel.halfway.editor.uitools.node;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class ObjectNode extends Image {
	
	public AtlasRegion defaultRegion;
	public Array<AtlasRegion> regions = new Array<AtlasRegion>();
	public String objectName;

	/**
	 * The defaultRegion argument only sets the displayed image; the field stays unset unless
	 * index is 0.
	 */
	public ObjectNode(TextureRegion defaultRegion, AtlasRegion region, int index, String objectName) {
		super(defaultRegion);
		this.objectName = objectName;
		addRegion(region, index);
	}
	
	/**
	 * Stores the preview at the given index and grows size to reach it, e.g. index 3 on an
	 * empty array gives size 4.
	 */
	public void addRegion(AtlasRegion region, int index) {
		if (regions.size < index + 1) {
			regions.ensureCapacity(index + 1 - regions.size);
			regions.size = index + 1;
		}
		regions.set(index, region);
		if (index == 0)
			defaultRegion = region;
	}

}
