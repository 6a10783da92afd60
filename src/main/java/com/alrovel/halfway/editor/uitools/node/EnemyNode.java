/*
 * Image actor that shows a texture region and keeps that same region, plus an object name, in
 * public mutable fields.
 */
package com.alrovel.halfway.editor.uitools.node;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class EnemyNode extends Image {

	public TextureRegion defaultRegion;
	public String objectName;

	public EnemyNode(TextureRegion defaultRegion, String objectName) {
		super(defaultRegion);
		this.objectName = objectName;
		this.defaultRegion = defaultRegion;
	}
	
}
