/*
 * Links a MovingTurretTargetTrigger to a unit and sets its delay. The target is chosen by leaving
 * the window for the editor's object pick tool with units allowed. returnToOptions receives the
 * picked object, restores the window and the previous tool, and shows the unit's index in the
 * action layer's object list. The picked unit and the delay text stay in the window until Ok
 * writes both to the trigger.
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
import com.alrovel.halfway.editor.uitools.Switch;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.FollowUpInterface;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.misc.MovingTurretTargetTrigger;

public class MovingTurretTargetTriggerWindow extends ModalWindow implements TriggerWindow, FollowUpInterface {
    MovingTurretTargetTrigger trigger;
    TextFieldPadded targetItem;
    Switch pickTargetItem;
    /**
     * Unit chosen for the trigger. It is held here, not on the trigger, until updateTrigger runs.
     */
    Unit linkItem;
    /**
     * Tool that was active before picking, restored by returnToOptions.
     */
    Editor.ToolType currentTool;
    TextFieldPadded delayDuration;

    public MovingTurretTargetTriggerWindow(ModalWindowStyle style){
        super("Moving Turret Target Trigger Window", Align.left, style);
        setupWindow();
    }

    private void setupWindow(){
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        table.row().padTop(5);
        table.add(UIFactory.newLabel("Delay: ")).minWidth(83);
        // This text is parsed as a float by updateTrigger.
        delayDuration = UIFactory.newTextField("0.0");
        table.add(delayDuration).left().expandX();

        table.row().padTop(5);
        table.add(UIFactory.newLabel("Target Unit: ")).minWidth(83);
        targetItem = UIFactory.newTextField("None");
        table.add(targetItem).left().expandX();

        pickTargetItem=UIFactory.newPickButton();
        table.add(pickTargetItem).left().expandX().padTop(-5);
        pickTargetItem.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                currentTool = Editor.editor.tool;
                Editor.objectPickTool.setParent(MovingTurretTargetTriggerWindow.this);
                // Units are allowed only while this window is picking; returnToOptions clears the
                // flag again.
                Editor.objectPickTool.allowUnits = true;
                Editor.editor.setTool(Editor.ToolType.ObjectPickTool);
            }
        });

        Table buttonTable = new Table();
        table.row();
        table.add(buttonTable).colspan(2);
        TextButton okButton = UIFactory.newButton("Ok");
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(okButton).center();
        add(table);
    }

    @Override
    public void returnToOptions(Object item) {
        // The picked item is cast to Unit, so a non-Unit object throws ClassCastException here.
        linkItem = (Unit) item;
        Editor.ui.stage.addActor(this);
        Editor.editor.setTool(currentTool);
        Editor.objectPickTool.allowUnits = false;
        // indexOf with identity set to true finds this exact instance. It returns -1 if the unit
        // is not in the action layer, and the field then reads "Object: -1".
        targetItem.setText("Object: " + Game.world.getMap().getActionLayer().objects.indexOf(linkItem,true));
    }

    @Override
    public void setTrigger(Trigger t) {
        trigger = (MovingTurretTargetTrigger)t;
        resetWindow();
    }

    private void resetWindow(){
        // The linked item is cast to Unit, so the trigger is expected to link only units or
        // nothing.
        linkItem = (Unit)trigger.getLinkedItem();
        // Float.toString turns a delay of 1.5f into "1.5", which parseFloat reads back to the same
        // value.
        delayDuration.setText(Float.toString(trigger.delay));
        // A null link shows "None" as the target text.
        if (linkItem != null)
            targetItem.setText("Object: " + Game.world.getMap().getActionLayer().objects.indexOf(linkItem,true));
        else
            targetItem.setText("None");
    }

    @Override
    public void updateTrigger() {
        trigger.setLinkedItem(linkItem);
        // Float.parseFloat throws NumberFormatException for text that is not a number, such as an
        // empty field. By then the link has already been written on the line above.
        trigger.delay = Float.parseFloat(delayDuration.getText());

    }
}
