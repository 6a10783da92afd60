/*
 * Searches a list of texture atlases in the order they were added and returns the first region
 * with a matching name, or null if none has it. Disposing this object disposes every added atlas.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class MultiTextureAtlas implements Disposable
{
    private Array<TextureAtlas> atlases = new Array<TextureAtlas>();
    
    public void addAtlas(TextureAtlas atlas)
    {
        this.atlases.add(atlas);
    }

    public TextureAtlas.AtlasRegion findRegion(String name) {
        TextureAtlas.AtlasRegion region = null;
        // The loop stops at the first hit, so an atlas added earlier wins when two atlases share a
        // region name.
        for (int i = 0; i < atlases.size && region == null; ++i) {
            region = atlases.get(i).findRegion(name);
        }
        return region;
    }

    @Override
    public void dispose() {
        for (TextureAtlas ta : this.atlases) {
            ta.dispose();
        }
    }


}
