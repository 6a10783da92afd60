/*
 * Table that draws its own title inside its top padding strip and can be dragged by that strip.
 * The title bar height is simply the top padding: layout() measures the title and writes its
 * glyphs into a font cache, placed left, right or centered by an Align value, and drawBackground()
 * draws that cache after the background at the window's current position. A left-button press
 * decides whether a drag starts and records the press point; each touchDragged then moves the
 * window so that point stays under the pointer. When modal, hits that land on nothing resolve to
 * the window.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Creates a window frame of arbitrary size, containing sub actors.
 * It can be aligned by setting the alignment to something from Align
 */
public class WindowAligned extends Table {

    private WindowAlignedStyle style;
    private String title;
    /**
     * Rebuilt by setStyle and refilled by layout(), so it is only valid after both have run.
     */
    private BitmapFontCache titleCache;
    private int alignment;
    boolean isMovable = true, isModal;
    /**
     * Local press point from the last left-button touchDown; touchDragged moves the window
     * relative to it.
     */
    final Vector2 dragOffset = new Vector2();
    boolean dragging;

    public static class WindowAlignedStyle {
        /** Optional. */
        public Drawable background;
        public BitmapFont titleFont;
        /**
         * Defaults to opaque white; the three-argument constructor copies into it with set so the
         * caller's Color is not shared.
         */
        public Color titleFontColor = new Color(1, 1, 1, 1);

        /**
         * paddingHorizontal offsets the title from the left or right edge only for those
         * alignments; paddingVertical raises the title in all three cases.
         */
        public int paddingHorizontal = 0;
        public int paddingVertical = 0;

        public WindowAlignedStyle () {
        }

        public WindowAlignedStyle (BitmapFont titleFont, Color titleFontColor, Drawable background) {
            this.background = background;
            this.titleFont = titleFont;
            this.titleFontColor.set(titleFontColor);
        }

        public WindowAlignedStyle (Window.WindowStyle style) {
            this.background = style.background;
            this.titleFont = style.titleFont;
            this.titleFontColor = new Color(style.titleFontColor);
        }
    }

    public WindowAligned(String title, WindowAlignedStyle style, int alignment)    {
        this(title, style);
        // The other constructors leave alignment at 0, which equals neither Align.left nor
        // Align.right, so their titles are centered.
        this.alignment = alignment;
    }


    public WindowAligned (String title, Skin skin) {
        this(title, skin.get(WindowAlignedStyle.class));
        setSkin(skin);
    }

    public WindowAligned (String title, Skin skin, String styleName) {
        this(title, skin.get(styleName, WindowAlignedStyle.class));
        setSkin(skin);
    }

    public WindowAligned (String title, WindowAlignedStyle style) {
        if (title == null) throw new IllegalArgumentException("title cannot be null.");
        // With clipping off, children and the title may draw outside the window's bounds.
        setClip(false);
        setTouchable(Touchable.enabled);
        this.title = title;
        setStyle(style);
        // Starting size until a caller or parent layout sets another.
        setWidth(150);
        setHeight(150);


        addCaptureListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button != 0) return false;
                return false;
            }
        });
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (button != 0) return false;
                // A drag starts only when movable and the press lies in the top strip; e.g. height
                // 200 and padTop 20: y from 180 up to below 200 drags, y 170 does not.
                dragging = isMovable && getHeight() - y <= getTitleBarHeight() && y < getHeight() && x > 0 && x < getWidth();
                dragOffset.set(x, y);
                // Returning true for every left press keeps touchDragged coming to this window and
                // stops the press from reaching actors behind it.
                return true;
            }

            @Override
            public void touchDragged (InputEvent event, float x, float y, int pointer) {
                if (!dragging) return;
                // Coordinates are local, and the window moves with each call, so the press point
                // stays under the pointer; e.g. press at (10,190), drag to (15,188) moves by
                // (5,-2).
                moveBy(x - dragOffset.x, y - dragOffset.y);
            }
        });
    }

    public void setStyle (WindowAlignedStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
        setBackground(style.background);
        titleCache = new BitmapFontCache(style.titleFont);
        titleCache.setColor(style.titleFontColor);
        // The title must be re-measured with the new font, so the hierarchy is invalidated to
        // force layout() again.
        invalidateHierarchy();
    }

    public WindowAlignedStyle getStyle () {
        return style;
    }

    float getTitleBarHeight() {
        // A window with top padding 0 has no draggable strip and its title is centered on the top
        // edge.
        return getPadTop();
    }


    public void layout() {
        super.layout();
        BitmapFont.TextBounds textBounds = style.titleFont.getMultiLineBounds(title);
       // Align.left aligns the title left, Align.right aligns it right, anything else centers it
       if(alignment == Align.left) {
           // The cache y is the text's top, so height minus half the bar plus half the text height
           // centers it; e.g. height 200, padTop 20, text height 10 gives 195, spanning 185 to 195
           // around the bar middle 190.
           titleCache.setMultiLineText(title, style.paddingHorizontal, getHeight() - getTitleBarHeight() / 2 + textBounds.height / 2 + style.paddingVertical);
       }
        else if (alignment == Align.right) {
           titleCache.setMultiLineText(title, getWidth() - textBounds.width - style.paddingHorizontal, getHeight() - getTitleBarHeight() / 2 + textBounds.height/2 + style.paddingVertical);
       }
       else {
           // Centered horizontally: half the window width minus half the text width.
           titleCache.setMultiLineText(title, getWidth() / 2 - textBounds.width / 2,
                   getHeight() - getTitleBarHeight() / 2 + textBounds.height / 2 + style.paddingVertical);

       }
    }

    protected void drawBackground (Batch batch, float parentAlpha, float x, float y) {
        super.drawBackground(batch, parentAlpha, x, y);

        // The cache holds window-local coordinates, so it is moved to the window's position on
        // every draw.
        titleCache.setPosition(getX(), getY());
        titleCache.draw(batch, parentAlpha);
    }

    public Actor hit (float x, float y, boolean touchable) {
        Actor hit = super.hit(x, y, touchable);
        // Group.hit returns null outside the window's bounds, so a modal window also takes those
        // points and actors behind it get no input.
        if (hit == null && isModal) return this;
        return hit;
    }

    public void setTitle(String title) {
        // The title glyphs are rebuilt only in layout(), so the new text shows once the window is
        // laid out again.
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMovable(boolean movable) {
        isMovable = movable;    }

    public void setModal(boolean isModal) {
        this.isModal = isModal;
    }

    public boolean isDragging() {
        return dragging;
    }
}
