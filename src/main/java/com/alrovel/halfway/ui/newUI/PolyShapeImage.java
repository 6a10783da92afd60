/*
 * An actor that draws one texture region stretched onto an arbitrary quadrilateral, given as four
 * corner points in local coordinates. Each draw rebuilds a 20-float vertex array (position, packed
 * color and texture coordinates per corner) and passes it to the batch as a single quad. The first
 * two corners take startColor and the last two endColor, both multiplied by the parent alpha,
 * which gives a gradient across the shape. Nothing is drawn unless the drawable's class is exactly
 * TextureRegionDrawable.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PolyShapeImage extends Actor {

    /**
     * Floats per vertex in the Batch quad layout: x, y, packed color, u, v.
     */
    public static final int VERTEX_SIZE = 5;

    /**
     * Four corners stored as x,y pairs relative to the actor position.
     */
    private float[] vertices = new float[8];

    private float[] drawVertices = new float[VERTEX_SIZE * 4];


    private Drawable drawable;

    /**
     * When true, texture coordinates follow the corner positions within the region instead of
     * stretching the whole region over the quad.
     */
    private boolean preserveUV;

    /**
     * A scratch color reused every frame so drawing allocates nothing.
     */
    private Color tempColor = new Color();

    public Color startColor = new Color();
    public Color endColor = new Color();

    public void set(Drawable d, float a, float b, float c, float dd, float e, float f, float g, float h) {
        set(d, false, a, b, c, dd, e, f, g, h);
    }

    public void set(Drawable d, boolean preserveUV, float a, float b, float c, float dd, float e, float f, float g, float h) {
        drawable = d;
        this.preserveUV = preserveUV;
        setVertices(a, b, c, dd, e, f, g, h);
    }

    /**
     * The passed color's own alpha is ignored in favor of a.
     */
    public void setStartColor(Color c, float a) {startColor.set(c.r, c.g, c.b, a);}

    public void setEndColor(Color c, float a) {endColor.set(c.r, c.g, c.b, a);}


    public void setVertices(float a, float b, float c, float d, float e, float f, float g, float h) {
        vertices[0] = a;
        vertices[1] = b;
        vertices[2] = c;
        vertices[3] = d;
        vertices[4] = e;
        vertices[5] = f;
        vertices[6] = g;
        vertices[7] = h;
    }

    public void updateVertices(float a) {
        // Corners are offset by the actor position only; rotation and scale are not applied.
        float x = this.getX();
        float y = this.getY();
        tempColor.set(startColor);
        tempColor.a *= a;
        float v0c = tempColor.toFloatBits();
        tempColor.set(endColor);
        tempColor.a *= a;
        float v1c = tempColor.toFloatBits();

        int k = 0;

        // The match is on the exact class, so a subclass of TextureRegionDrawable leaves
        // drawVertices untouched.
        if (drawable.getClass() == TextureRegionDrawable.class) {
            TextureRegion r = ((TextureRegionDrawable) drawable).getRegion();
            // Corners 0–3 get region UVs (u,v), (u,v2), (u2,v2), (u2,v) in that order, mapping the
            // whole region onto the quad whatever its shape.
            if (!preserveUV) {
                drawVertices[k++] = x + vertices[0];
                drawVertices[k++] = y + vertices[1];
                drawVertices[k++] = v0c;
                drawVertices[k++] = r.getU();
                drawVertices[k++] = r.getV();
                drawVertices[k++] = x + vertices[2];
                drawVertices[k++] = y + vertices[3];
                drawVertices[k++] = v0c;
                drawVertices[k++] = r.getU();
                drawVertices[k++] = r.getV2();
                drawVertices[k++] = x + vertices[4];
                drawVertices[k++] = y + vertices[5];
                drawVertices[k++] = v1c;
                drawVertices[k++] = r.getU2();
                drawVertices[k++] = r.getV2();
                drawVertices[k++] = x + vertices[6];
                drawVertices[k++] = y + vertices[7];
                drawVertices[k++] = v1c;
                drawVertices[k++] = r.getU2();
                drawVertices[k] = r.getV();
            } else {
                float u = r.getU2() - r.getU();
                float v = r.getV2() - r.getV();
                // Corner 0 and corner 2 (vertices[4], vertices[5]) are mapped proportionally into
                // the region. For example, a 100 px wide region with u from 0 to 0.5 and
                // vertices[0] = 25 gives uu0 = 25/100 × 0.5 = 0.125. The other corners reuse these
                // values, so the UVs form a rectangle spanned by corners 0 and 2.
                float uu0 = r.getU() + vertices[0] / r.getRegionWidth() * u;
                float vv0 = r.getV() + vertices[1] / r.getRegionHeight() * v;
                float uu1 = r.getU() + vertices[4] / r.getRegionWidth() * u;
                float vv1 = r.getV() + vertices[5] / r.getRegionHeight() * v;

                drawVertices[k++] = x + vertices[0];
                drawVertices[k++] = y + vertices[1];
                drawVertices[k++] = v0c;
                drawVertices[k++] = uu0;
                drawVertices[k++] = vv1;
                drawVertices[k++] = x + vertices[2];
                drawVertices[k++] = y + vertices[3];
                drawVertices[k++] = v0c;
                drawVertices[k++] = uu0;
                drawVertices[k++] = vv0;
                drawVertices[k++] = x + vertices[4];
                drawVertices[k++] = y + vertices[5];
                drawVertices[k++] = v1c;
                drawVertices[k++] = uu1;
                drawVertices[k++] = vv0;
                drawVertices[k++] = x + vertices[6];
                drawVertices[k++] = y + vertices[7];
                drawVertices[k++] = v1c;
                drawVertices[k++] = uu1;
                drawVertices[k] = vv1;
            }
        }
    }

    @Override
    public void setColor(Color c) {
        super.setColor(c);
        // The color, alpha included, is copied to both ends so a plain setColor also drives the
        // gradient.
        startColor.set(c);
        endColor.set(c);
    }

    @Override
    public void draw(Batch batch, float a) {
        // Vertices are rebuilt every frame so position and alpha changes take effect.
        updateVertices(a);
        if (drawable.getClass() == TextureRegionDrawable.class)
            batch.draw(((TextureRegionDrawable) drawable).getRegion().getTexture(), drawVertices, 0, drawVertices.length);
    }
}
