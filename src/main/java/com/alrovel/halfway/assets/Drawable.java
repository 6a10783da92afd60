/*
 * Contract for anything renderable that gives a texture region for a game time, plus its duration,
 * source atlas region and mirroring.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface Drawable {
    public TextureRegion getRegion(float gameTime);
    public float getDuration();
    public TextureAtlas.AtlasRegion getOriginalRegion();
    public boolean isMirrored();
}
