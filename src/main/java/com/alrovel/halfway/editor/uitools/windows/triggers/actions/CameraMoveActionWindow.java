/*
 * Edits a camera move action's scrollTime as text. setTrigger binds the action and shows its
 * current value. Ok removes the window and parses the field back into scrollTime.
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
import com.alrovel.halfway.objects.triggers.actions.CameraMoveAction;

public class CameraMoveActionWindow extends ModalWindow implements TriggerWindow
{
    public CameraMoveActionWindow(ModalWindowStyle style)
    {
        super("Camera Move Action Window", Align.left, style);
        setupWindow();
    }

    /**
     * Bound by setTrigger; updateTrigger dereferences it.
     */
    CameraMoveAction trigger;
    TextFieldPadded timerDuration;
    Editor.ToolType currentTool;

    private void setupWindow()
    {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        table.row().padTop(5);
        table.add(UIFactory.newLabel("Duration: ")).minWidth(83);
        timerDuration = UIFactory.newTextField("0.0");
        table.add(timerDuration).left().expandX();

        Table subtable = new Table();
        table.row();
        table.add(subtable).colspan(2);

        TextButton ok = UIFactory.newButton("Ok");
        ok.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        subtable.add(ok).center();

        add(table);
    }

    private void resetWindow()
    {
        // Float.toString formats the stored value, for example 2.0f becomes "2.0".
        timerDuration.setText(Float.toString(trigger.scrollTime));
    }

    @Override
    public void updateTrigger()
    {
        // Text such as "1.5" becomes 1.5f; empty or non-numeric text makes parseFloat throw
        // NumberFormatException, and by then Ok has already removed the window.
        trigger.scrollTime = Float.parseFloat(timerDuration.getText());
    }

    @Override
    public void setTrigger(Trigger trigger) {
        this.trigger = (CameraMoveAction)trigger;
        resetWindow();
    }
}
