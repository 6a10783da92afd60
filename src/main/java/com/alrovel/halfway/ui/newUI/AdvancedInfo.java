/*
 * A table with the given background drawable, tinted with the given color forced to full opacity,
 * that starts one row which expands and fills horizontally.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class AdvancedInfo extends Table {

    public AdvancedInfo(Drawable backgroundDrawable,Color backgroundRectColor){
        setBackground(backgroundDrawable);
        setColor(backgroundRectColor.r,backgroundRectColor.g,backgroundRectColor.b,1.0f);

        row().expandX().fillX();
    }
}
