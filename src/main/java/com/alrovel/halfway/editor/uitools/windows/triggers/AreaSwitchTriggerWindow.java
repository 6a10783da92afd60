/*
 * Edits an AreaSwitchTrigger in a modal window. setTrigger copies the trigger's area and its two
 * flags into the widgets, and the Ok button closes the window and writes them back through
 * updateTrigger. The pick button hands control to the editor's area picker tool: the window
 * removes itself, remembers the active tool and registers itself as the picker's parent. setArea
 * then fills the working rectangle, and returnToOptions puts the window back on the stage and
 * restores the remembered tool. Until Ok is pressed, the picked area lives only in the window's
 * own IntRectangle.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.Switch;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.AreaPickerInterface;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.misc.AreaSwitchTrigger;
import com.alrovel.halfway.utils.IntRectangle;

public class AreaSwitchTriggerWindow extends ModalWindow implements TriggerWindow, AreaPickerInterface{
    public AreaSwitchTrigger trigger;
    /**
     * Working copy of the area edited by the window. setArea and resetWindow write into this same
     * instance with set rather than replacing it, and getArea returns it.
     */
    public IntRectangle area = new IntRectangle();
    Switch pickTarget;
    TextFieldPadded target;
    SelectBoxFlexible entireSquad;
    SelectBoxFlexible activated;
    /**
     * Tool that was active before the pick button switched to the area picker, so that
     * returnToOptions can switch back to it.
     */
    Editor.ToolType currentTool;

    public AreaSwitchTriggerWindow(ModalWindowStyle style) {
        super("Area Switch Trigger Options", Align.left, style);
        setupWindow();
    }

    @Override
    public void setTrigger(Trigger t) {
        // The cast requires the caller to pass an AreaSwitchTrigger; any other Trigger type throws
        // ClassCastException here.
        trigger = (AreaSwitchTrigger)t;
        resetWindow();
    }

    @Override
    public void updateTrigger() {
        trigger.setArea(area);
        // Index 0 of both select boxes is "Yes", so selection 0 maps to true and 1 maps to false.
        trigger.entireSquad = entireSquad.getSelectionIndex() == 0;
        trigger.setActivated(activated.getSelectionIndex() == 0);
    }

    private void resetWindow() {
        area.set(trigger.getArea());
        target.setText(area.toString());
        // The reverse mapping of updateTrigger: true selects index 0 ("Yes") and false selects
        // index 1 ("No").
        entireSquad.setSelection(trigger.entireSquad ? 0:1);
        activated.setSelection(trigger.getActivated() ? 0 : 1);
    }

    private void setupWindow() {
        table = new Table();
        table.setWidth(200);
        table.pad(10);

        table.debug();

        table.row().padTop(5);
        table.add(UIFactory.newLabel("Area: ")).minWidth(83).left();
        target = UIFactory.newTextField("None");
        table.add(target).left().expandX();

        pickTarget=UIFactory.newPickButton();
        table.add(pickTarget).left().expandX().padTop(-5);
        pickTarget.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The window leaves the stage while the picker is active; returnToOptions adds it
                // back.
                remove();
                // This must be read before setTool switches to the picker, or returnToOptions
                // would restore the picker itself.
                currentTool = Editor.editor.tool;
                Editor.areaPickerTool.setParent(AreaSwitchTriggerWindow.this);
                Editor.editor.setTool(Editor.ToolType.AreaPicker);
            }
        });

        table.row();
        table.add(UIFactory.newLabel("Entire Squad: ")).left().width(83);
        entireSquad = UIFactory.newSelectBoxFlexible(new String[] {
                "Yes",
                "No"
        });
        table.add(entireSquad).left();

        table.row();
        table.add(UIFactory.newLabel("Activated: ")).left().width(83);
        activated = UIFactory.newSelectBoxFlexible(new String[] {
                "Yes",
                "No"
        });
        table.add(activated).left();


        // buttons
        table.row().center().padTop(10);
        Table buttonTable = new Table();
        table.add(buttonTable).colspan(2);

        TextButton okButton = UIFactory.newButton("Ok");
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                okClicked = true;
                // Ok sets okClicked and closes the window before the widget values are written
                // back to the trigger.
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(okButton).center();
        add(table);
    }

    @Override
    public void returnToOptions() {
        Editor.ui.stage.addActor(this);
        Editor.editor.setTool(currentTool);
        // Refreshes the text field so it shows the area that was just picked.
        target.setText(area.toString());
    }

    @Override
    public void setArea(IntRectangle area) {
        this.area.set(area);
    }

    @Override
    public IntRectangle getArea() {
        return area;
    }
}
