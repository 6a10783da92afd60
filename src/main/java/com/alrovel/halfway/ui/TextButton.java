/*
 * Draws a line of text whose colour switches between two values while the pointer hovers over it.
 * It reuses MouseUIElement's hit testing, with a box sized from the text bounds. The constructor
 * attaches a listener that maps enter and exit to setState.
 */
package com.alrovel.halfway.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;

public class TextButton extends MouseUIElement {

    public enum ButtonState {
        defaultState,
        hoverState
    }

    private Color defaultColor;
    private Color hoverColor;

    /**
     * Null until the first enter or exit, since the constructor colours the text directly.
     */
    public ButtonState buttonState;
    public BitmapFontCache fontCache;

    public TextButton(final String text, BitmapFont font, Color defaultColor, Color hoverColor) {
        this.defaultColor = defaultColor;
        this.hoverColor = hoverColor;

        fontCache = new BitmapFontCache(font);
        fontCache.setColor(defaultColor);
        fontCache.setText(text, position.x, position.y);
        BitmapFont.TextBounds bounds = fontCache.getBounds();
        boundaries.width = bounds.width;
        boundaries.height = bounds.height;

        addListener(new UIListener(){
            @Override
            public void enter() {
                setState(ButtonState.hoverState);
            }

            @Override
            public void exit() {
                setState(ButtonState.defaultState);
            }
        });
    }

    @Override
    public void setPosition(float x, float y) {
        // The hit box is moved below y by the text height plus 5. With y at 300 and a height of
        // 20, its bottom sits at 275 and it covers 275 to 295, while the text itself is drawn at
        // y.
        super.setPosition(x, y-boundaries.height-5.0f);
        fontCache.setPosition(x, y);
    }


    public void setState(ButtonState state){
        this.buttonState = state;

        if(this.buttonState == ButtonState.defaultState){
            fontCache.setColor(defaultColor);
        } else if(this.buttonState == ButtonState.hoverState){
            fontCache.setColor(hoverColor);
        }
    }



}
