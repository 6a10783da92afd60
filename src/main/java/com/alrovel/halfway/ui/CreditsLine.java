/*
 * Label for one credits entry, drawn in the UI library's label style at double font scale, tinted
 * with the given color, and centered across the given width.
 */
package com.alrovel.halfway.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;

public class CreditsLine extends Label {
    public CreditsLine(int width, String text, Color color) {
        super(text, Game.assets.uiLibrary.ringUILabelStyle);
        setFontScale(2);
        setColor(color);
        setAlignment(Align.center);
        setWidth(width);
    }
}
