/*
 * Adapts a libGDX Animation to the Drawable interface. getRegion picks the key frame for a given
 * state time, using the looping flag. The duration comes straight from the animation, and
 * originalRegion and mirrored are returned as stored.
 */
package com.alrovel.halfway.assets.drawable;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.alrovel.halfway.assets.Drawable;

public class AnimatedDrawable implements Drawable {
	public Animation animation;
	public TextureAtlas.AtlasRegion originalRegion;
	
	boolean looping;
	boolean mirrored;
	
	public AnimatedDrawable(Animation animation, boolean looping, TextureAtlas.AtlasRegion originalRegion, boolean mirrored) {
		this.animation = animation;
		this.originalRegion = originalRegion;
		this.looping = looping;
		this.mirrored = mirrored;
	}
	
	@Override
	public TextureRegion getRegion(float stateTime) {
		// With looping false, times past the end give the final frame; with looping true, the time
		// wraps around the animation.
		return animation.getKeyFrame(stateTime, looping);
	}

	@Override
	public float getDuration() {
		return animation.animationDuration;
	}

	@Override
	public TextureAtlas.AtlasRegion getOriginalRegion() {
		return originalRegion;
	}
	
	@Override
	public boolean isMirrored() {
		return mirrored;
	}
}
