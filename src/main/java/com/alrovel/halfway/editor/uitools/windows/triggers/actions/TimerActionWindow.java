/*
 * Modal dialog editing a TimerAction's wait time in one text field. setTrigger shows the stored
 * value with Float.toString, and Ok parses the field back into waitTime.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers.actions;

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
import com.alrovel.halfway.objects.triggers.actions.TimerAction;

public class TimerActionWindow extends ModalWindow implements TriggerWindow {
    
    TimerAction trigger;
    
    TextFieldPadded  timerDuration;
    Editor.ToolType currentTool;
    
    public TimerActionWindow(ModalWindowStyle style) {
        super("Timer Action Window", Align.left, style);
        setupWindow();
    }
    
    private void setupWindow() {
        
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();
        
        table.row().padTop(5);
        table.add(UIFactory.newLabel("Duration: ")).minWidth(83);
        timerDuration = UIFactory.newTextField("0.0");
        table.add(timerDuration).left().expandX();
        
        Table buttonTable = new Table();
        table.row();
        table.add(buttonTable).colspan(2);
        TextButton button = UIFactory.newButton("Ok");
        button.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                // The window is removed before updateTrigger runs, so a parse failure there leaves
                // the window already closed.
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(button).center();
        
        add(table);
    }
    
    private void resetWindow() {
        // Float.toString renders a wait of 2.5 as "2.5" and a wait of 0 as "0.0".
        timerDuration.setText(Float.toString(trigger.waitTime));
    }

    @Override
    public void updateTrigger() {
        // The text must parse as a float: "3" is stored as 3.0, while empty or non-numeric text
        // throws NumberFormatException out of the Ok handler and leaves waitTime unchanged.
        trigger.waitTime = Float.parseFloat(timerDuration.getText());
    }

    @Override
    public void setTrigger(Trigger trigger) {
        this.trigger = (TimerAction) trigger;
        resetWindow();
    }
}
