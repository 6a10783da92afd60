/*
 * A Label that can give chosen character ranges their own colors. addColorInfo records the ranges,
 * and draw first runs validate so the glyph cache is current, then applies each range to the cache
 * and draws the background and text much as Label does. When any range is set, the label's own
 * color and alpha are not applied to the glyphs.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

public class ColorLabel extends Label {

    private Color tempColor = new Color();
    /**
     * A begin and end glyph index passed to BitmapFontCache.setColors; where ranges overlap, the
     * one added later wins because ranges are applied in order.
     */
    public static class TextColorInfo {

        int begin;
        int end;
        Color color;

        public TextColorInfo(int begin, int end, Color color) {
            this.begin = begin;
            this.end = end;
            this.color = color;
        }

    }
    private Array<TextColorInfo> colorInfo = new Array<TextColorInfo>();

    public ColorLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    public void addColorInfo(int begin, int end, Color color) {
        colorInfo.add(new TextColorInfo(begin, end, color));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Layout must run first so the font cache holds the current glyphs before they are
        // recolored.
        validate();

        for (TextColorInfo info: colorInfo) {
            getBitmapFontCache().setColors(info.color, info.begin, info.end);
        }

        Color color = tempColor.set(getColor());
        // The parent's alpha is folded in so fades on containing groups reach the background.
        color.a *= parentAlpha;
        LabelStyle style = getStyle();
        if (style.background != null) {
            batch.setColor(color.r, color.g, color.b, color.a);
            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        // The style's font color tints the label color, as in a plain Label.
        if (style.fontColor != null) color.mul(style.fontColor);
        BitmapFontCache bitmapFontCache = getBitmapFontCache();
        // Only apply the uniform color when no per-range colors are set
        if (colorInfo.size == 0)
            bitmapFontCache.setColors(color);
        bitmapFontCache.setPosition(getX(), getY());
        bitmapFontCache.draw(batch);
    }
}
