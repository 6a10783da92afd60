/*
 * Modal dialog editing a ScreenFadeAction's duration and target colour. The colour is held as
 * Color channels from 0 to 1 but edited as four integer fields on a 0 to 255 scale. resetWindow
 * scales up and truncates; updateTrigger parses, scales down and builds a new Color. The duration
 * is shown with Float.toString and parsed back with Float.parseFloat.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers.actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.ScreenFadeAction;

public class ScreenFadeActionWindow extends ModalWindow implements TriggerWindow {
    
    ScreenFadeAction trigger;
    
    TextFieldPadded  fadeDuration;
    Editor.ToolType currentTool;
    
    /**
     * One text field per channel; each must hold integer text, because updateTrigger reads it with
     * Integer.parseInt.
     */
    public TextFieldPadded  r, g, b, a;
    
    public ScreenFadeActionWindow(ModalWindowStyle style) {
        super("Screen Fade Action Window", Align.left, style);
        setupWindow();
    }
    
    private void setupWindow() {
        
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();
        
        table.row().padTop(5);
        table.add(UIFactory.newLabel("Duration: ")).minWidth(83);
        fadeDuration = UIFactory.newTextField("0.0");
        table.add(fadeDuration).left().expandX();
        
        table.row().left();
        table.add(UIFactory.newLabel("Red: ")).left().width(83);
        // Fields start at "255" and the duration at "0.0" until setTrigger loads real values.
        r = UIFactory.newTextField("255");
        table.add(r).width(50).left();
        
        table.row().left().padTop(3);
        table.add(UIFactory.newLabel("Green: ")).left().width(83);
        g = UIFactory.newTextField("255");
        table.add(g).width(50).left();
        
        table.row().left().padTop(3);
        table.add(UIFactory.newLabel("Blue: ")).left().width(83);
        b = UIFactory.newTextField("255");
        table.add(b).width(50).left();
        
        table.row().left().padTop(3);
        table.add(UIFactory.newLabel("Alpha: ")).left().width(83);
        a = UIFactory.newTextField("255");
        table.add(a).width(50).left();
        
        Table buttonTable = new Table();
        table.row();
        table.add(buttonTable).colspan(2);
        TextButton button = UIFactory.newButton("Ok");
        button.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(button).center();
        
        add(table);
    }
    
    private void resetWindow() {
        fadeDuration.setText(Float.toString(trigger.fadeTime));
        
        Color color = trigger.toColor;
        // Scaling truncates toward zero: a channel of 0.5 gives 127.5, shown as 127.
        r.setText(Integer.toString((int) (255 * color.r)));
        g.setText(Integer.toString((int) (255 * color.g)));
        b.setText(Integer.toString((int) (255 * color.b)));
        a.setText(Integer.toString((int) (255 * color.a)));
    }

    @Override
    public void updateTrigger() {
        // Non-numeric text makes parseFloat or parseInt throw NumberFormatException after the
        // window is already removed; fadeTime may already be set when a colour field fails.
        trigger.fadeTime = Float.parseFloat(fadeDuration.getText());
        // The float cast comes before the division by 255, so "128" gives about 0.502 instead of
        // the 0 that integer division would give; values outside 0 to 255 are not clamped here.
        float r = (float)Integer.parseInt(this.r.getText()) / 255;
        float g = (float)Integer.parseInt(this.g.getText()) / 255;
        float b = (float)Integer.parseInt(this.b.getText()) / 255;
        float a = (float)Integer.parseInt(this.a.getText()) / 255;
        
        // toColor is replaced with a new Color object rather than changed in place.
        trigger.toColor = new Color(r,g,b,a);
    }

    @Override
    public void setTrigger(Trigger trigger) {
        this.trigger = (ScreenFadeAction) trigger;
        resetWindow();
    }
}
