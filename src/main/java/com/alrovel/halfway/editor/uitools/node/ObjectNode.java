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
	 * maxPreview is 0.
	 */
	public ObjectNode(TextureRegion defaultRegion, AtlasRegion objectPreview, int maxPreview, String objectName) {
		super(defaultRegion);
		this.objectName = objectName;
		addRegion(objectPreview, maxPreview);
	}
	
	/**
	 * Stores the preview at index maxPreview and grows size to reach it, e.g. maxPreview 3 on an
	 * empty array gives size 4.
	 */
	public void addRegion(AtlasRegion objectPreview, int maxPreview) {
		if (regions.size < maxPreview + 1) {
			regions.ensureCapacity(maxPreview + 1 - regions.size);
			regions.size = maxPreview + 1;
		}
		regions.set(maxPreview, objectPreview);
		if (maxPreview == 0)
			defaultRegion = objectPreview;
	}

}
