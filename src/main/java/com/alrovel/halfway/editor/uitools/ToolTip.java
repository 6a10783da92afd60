/*
 * A small translucent label box that appears once the pointer has stayed over an attached group
 * for longer than delayTime, and is removed when the pointer leaves. attachTo adds a listener to
 * the group. Its enter handler records the time, each mouse move checks the time passed since then
 * and adds the tool tip as a child of the group, and its exit handler removes the tool tip again.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.alrovel.halfway.Halfway;

/**
 * <h1>Tool Tip</h1>
 * A simple tool tip that extends a table, it can attach itself
 * to a group and display its text on hover.
 */
public class ToolTip extends Table {

    ToolTipStyle style;
    Label label;
    float delayTime;
    float enterTime;
    boolean showing;
    String toolTip;

    public ToolTip(String text, float delayTime, ToolTipStyle style) {
        this.style = style;
        this.delayTime = delayTime;
        toolTip = text;
        setupToolTip();
    }

    private void setupToolTip() {
        // These coordinates are relative to the group the tool tip is later added to.
        setX(18);
        setY(-1);

        setBackground(style.background);
        setColor(1,1,1, 0.75f);

        label = UIFactory.newLabel(toolTip);
        add(label).padLeft(5).padRight(5);

        // The extra 10 pixels match the 5-pixel padding on each side of the label.
        setWidth(label.getPrefWidth()+10);
        setHeight(label.getPrefHeight());
    }

    public void attachTo(final Group group) {
        group.addListener(new InputListener() {
            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
                // The delay is measured from the last enter. Once it has passed, each further
                // mouse move adds the tool tip to the group again.
                if((Halfway.stateTime - enterTime) > delayTime) {
                    group.addActor(ToolTip.this);
                    showing = true;
                }
                return super.mouseMoved(event, x, y);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                enterTime = Halfway.stateTime;
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // enterTime is reset only when the tool tip was showing.
                if(showing) {
                    group.removeActor(ToolTip.this);
                    showing = false;
                    enterTime = 0;
                }
                super.exit(event, x, y, pointer, toActor);
            }
        });
    }

    public static class ToolTipStyle {
        public Drawable background;
        public BitmapFont font;
        public Color color;
    }

}
