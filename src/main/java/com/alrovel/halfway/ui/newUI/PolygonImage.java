package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An extended version of scene2d Image that adds support for touchpoints via polygons
 */

public class PolygonImage extends Image {
    public Polygon polygon;
    public int state = 0; //A variable storing its state.

    public PolygonImage(Drawable drawable, Polygon p)
    {
        super(drawable);
        polygon = p;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Bounds are ignored; only the polygon decides hits, in the actor's local coordinates.
        // polygon must be non-null.
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return polygon.contains(x,y) ? this : null;
    }
}
