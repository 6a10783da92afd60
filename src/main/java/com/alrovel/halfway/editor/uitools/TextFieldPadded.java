package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/**
 * A text field whose text keeps a padding from the edges of its background.
 */
public class TextFieldPadded extends TextField {

    public TextFieldPadded(String text, TextFieldPaddedStyle style) {
        super(text, style.withPaddedBackground());
    }

    public static class TextFieldPaddedStyle extends TextFieldStyle {
        public float paddingHorizontal = 0;
        public float paddingVertical = 0;

        /**
         * A copy whose background insets are widened by the padding: the text field places its
         * text, cursor and selection inside those insets.
         */
        TextFieldStyle withPaddedBackground() {
            TextFieldStyle padded = new TextFieldStyle(this);
            if (background != null) {
                final Drawable source = background;
                BaseDrawable bg = background instanceof NinePatchDrawable
                        ? new NinePatchDrawable((NinePatchDrawable) background) : new BaseDrawable(background) {
                            @Override
                            public void draw(Batch batch, float x, float y, float width, float height) {
                                source.draw(batch, x, y, width, height);
                            }
                        };
                bg.setLeftWidth(bg.getLeftWidth() + paddingHorizontal);
                bg.setRightWidth(bg.getRightWidth() + paddingHorizontal);
                bg.setTopHeight(bg.getTopHeight() + paddingVertical);
                bg.setBottomHeight(bg.getBottomHeight() + paddingVertical);
                padded.background = bg;
            }
            return padded;
        }
    }
}
