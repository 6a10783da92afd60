/*
 * Edits a camera return action's scrollTime through a single text field. setTrigger binds the
 * action and fills the field. Ok removes the window and then parses the field back into the
 * action.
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
import com.alrovel.halfway.objects.triggers.actions.CameraReturnAction;

public class CameraReturnActionWindow extends ModalWindow implements TriggerWindow
{
    public CameraReturnActionWindow(ModalWindowStyle style)
    {
        super("Camera Return Action Window", Align.left, style);
        setupWindow();
    }

    /**
     * Bound by setTrigger and needed by both resetWindow and updateTrigger.
     */
    CameraReturnAction trigger;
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
        // "0.0" is shown only until setTrigger replaces it with the stored value.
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
        // For example, a stored 0.75f is shown as "0.75".
        timerDuration.setText(Float.toString(trigger.scrollTime));
    }

    @Override
    public void updateTrigger()
    {
        // Parsing accepts forms such as "3" or "3.0"; empty or non-numeric text throws
        // NumberFormatException after the window has been removed.
        trigger.scrollTime = Float.parseFloat(timerDuration.getText());
    }

    @Override
    public void setTrigger(Trigger trigger) {
        this.trigger = (CameraReturnAction)trigger;
        resetWindow();
    }
}
