/*
 * Exposes a SuperAnimation through the Drawable interface, passing frame lookup, duration and
 * original region on to it. Only the mirrored flag is held here, and the constructor sets it once.
 */
package com.alrovel.halfway.assets.drawable;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.assets.SuperAnimation;

public class SuperAnimatedDrawable implements Drawable {
	public SuperAnimation animation;
	
	boolean looping;
	public boolean mirrored;
	
	public SuperAnimatedDrawable(SuperAnimation animation, boolean mirrored) {
		this.animation = animation;
		this.mirrored = mirrored;
	}
	
	@Override
	public TextureRegion getRegion(float stateTime) {
		// The SuperAnimation decides which frame is shown for the given time.
		return animation.getCurrentFrame(stateTime);
	}

	@Override
	public float getDuration() {
		return animation.getAnimationDuration();
	}

	@Override
	public TextureAtlas.AtlasRegion getOriginalRegion() {
		return animation.originalRegion;
	}

	@Override
	public boolean isMirrored() {
		return mirrored;
	}
}
