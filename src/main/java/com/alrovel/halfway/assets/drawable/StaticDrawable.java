/*
 * Wraps one atlas region as a Drawable that ignores time: getRegion and getOriginalRegion both
 * return the same region, and the mirrored flag is passed through unchanged.
 */
package com.alrovel.halfway.assets.drawable;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.alrovel.halfway.assets.Drawable;

public class StaticDrawable implements Drawable {
	public TextureAtlas.AtlasRegion region;
	public boolean mirrored;
	
	public StaticDrawable(TextureAtlas.AtlasRegion region, boolean mirrored) {
		this.region = region;
		this.mirrored = mirrored;
	}

	@Override
	public TextureAtlas.AtlasRegion getRegion(float stateTime) {
		return region;
	}

	@Override
	public float getDuration() {
		// Returns -1 rather than a length, since the region never changes over time.
		return -1;
	}

	@Override
	public TextureAtlas.AtlasRegion getOriginalRegion() {
		return region;
	}
	
	@Override
	public boolean isMirrored() {
		return mirrored;
	}
}
