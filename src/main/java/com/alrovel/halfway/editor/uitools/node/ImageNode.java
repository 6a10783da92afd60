/*
 * Image actor that shows an atlas region and keeps that same region in a public field.
 */
package com.alrovel.halfway.editor.uitools.node;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImageNode extends Image {
	
	public AtlasRegion region;
	
	public ImageNode(AtlasRegion region) {
		super(region);
		this.region = region;
	}

}
