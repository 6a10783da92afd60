/*
 * A modal editor window for editing one trigger listener: it shows the linked target trigger and
 * target action as their positions in the map's trigger list, plus a condition chosen from a
 * select box. setTrigger binds the listener and fills the fields from it. Each pick button hides
 * the window, saves the editor's current tool and hands control to the trigger pick tool with a
 * slot index. The pick tool later calls returnToOptions, which stores the picked object, shows the
 * window again and restores the saved tool. Ok writes the condition and both links back to the
 * listener through updateTrigger.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers.listeners;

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
import com.alrovel.halfway.editor.uitools.windows.FollowUpInterface;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.objects.triggers.TriggerListener;
import com.alrovel.halfway.objects.triggers.conditions.TriggerCondition;
import com.alrovel.halfway.utils.Log;

public class TriggerListenerWindow extends ModalWindow implements TriggerWindow, FollowUpInterface {

    /**
     * Must be set by setTrigger before resetWindow or updateTrigger run, since both read it
     * without a check.
     */
    TriggerListener listener;

    SelectBoxFlexible   condition;
    TextFieldPadded     targetTrigger;
    Switch              pickTargetTrigger;
    TextFieldPadded     targetAction;
    Switch              pickTargetAction;

    /**
     * Links picked or loaded but not yet stored; they reach the listener only when updateTrigger
     * runs.
     */
    Trigger             linkTrigger;
    TriggerAction       linkAction;
    /**
     * Tool that was active when a pick began, so returnToOptions can switch back to it.
     */
    Editor.ToolType     currentTool;

    public TriggerListenerWindow(ModalWindowStyle style)
    {
        super("Trigger Listener Window", Align.left, style);
        setupWindow();
    }


    private void setupWindow()
    {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        table.row().padTop(5);
        table.add(UIFactory.newLabel("Target Trigger: ")).minWidth(83);
        targetTrigger = UIFactory.newTextField("None");
        table.add(targetTrigger).left().expandX();
        pickTargetTrigger = UIFactory.newPickButton();
        table.add(pickTargetTrigger).left().expandX().padTop(-5);
        pickTargetTrigger.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The window leaves the stage while the pick tool runs and returnToOptions adds it
                // back; index 0 tells returnToOptions to fill the target trigger slot.
                remove();
                currentTool = Editor.editor.tool;
                Editor.triggerPickTool.triggerIndex = 0;
                Editor.triggerPickTool.setParent(TriggerListenerWindow.this);
                Editor.editor.setTool(Editor.ToolType.TriggerPickTool);
            }
        });

        table.row().padTop(2);
        table.add(UIFactory.newLabel("Target Action: ")).minWidth(83);
        targetAction = UIFactory.newTextField("None");
        table.add(targetAction).left().expandX();
        pickTargetAction = UIFactory.newPickButton();
        table.add(pickTargetAction).left().expandX().padTop(-5);
        pickTargetAction.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
                currentTool = Editor.editor.tool;
                // Index 1 sends the next pick to the target action slot instead.
                Editor.triggerPickTool.triggerIndex = 1;
                Editor.triggerPickTool.setParent(TriggerListenerWindow.this);
                Editor.editor.setTool(Editor.ToolType.TriggerPickTool);

            }
        });

        table.row();
        table.add(UIFactory.newLabel("Condition: ")).left().width(83);
        condition = UIFactory.newSelectBoxFlexible(TriggerCondition.triggerConditionsString);
        table.add(condition).left();

        Table buttonTable = new Table();
        table.row();
        table.add(buttonTable).colspan(2);
        TextButton ok = UIFactory.newButton("Ok");
        ok.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                okClicked = true;
                remove();
                // Runs after the window is removed, copying the select box choice and both links
                // into the listener.
                updateTrigger();
            }
        });
        buttonTable.add(ok).center();

        add(table);
    }


    //=======================================================================
    // Trigger Window Interface

    @Override
    public void returnToOptions(Object picked)
    {
        // The index set by whichever pick button was clicked decides the slot. The label shows the
        // object's position in the map's trigger list, found by identity, so an object not in that
        // list shows -1.
        if (Editor.triggerPickTool.triggerIndex == 0 ) {
            linkTrigger = (Trigger) picked;
            targetTrigger.setText("Trigger: " + Game.world.getMap().getTriggers().indexOf(linkTrigger, true));
        }
        else if (Editor.triggerPickTool.triggerIndex == 1) {
            linkAction = (TriggerAction) picked;
            targetAction.setText("Trigger: " + Game.world.getMap().getTriggers().indexOf(linkAction, true));
        }
        else {
            Log.log("WARNING: Unknown object type picked.");
        }

        // Re-adding the window before restoring the tool undoes both steps taken in the pick
        // button handlers.
        Editor.ui.stage.addActor(this);
        Editor.editor.setTool(currentTool);
    }

    @Override
    public void setTrigger(Trigger trigger)
    {
        listener = (TriggerListener) trigger;
        resetWindow();
    }

    private void resetWindow()
    {
        // Slot 0 holds the target trigger and slot 1 the target action, cast to TriggerAction.
        linkTrigger = listener.getLinkedTrigger(0);
        linkAction = (TriggerAction) listener.getLinkedTrigger(1);

        // A null link shows "None" as the label text.
        if (linkTrigger != null) {
            targetTrigger.setText("Trigger: " + Game.world.getMap().getTriggers().indexOf(linkTrigger, true));
        }
        else {
            targetTrigger.setText("None");
        }
        // With no condition the select box keeps whatever it showed before. Otherwise the enum
        // ordinal becomes the selection index, the same mapping updateTrigger reverses.
        if (listener.getCondition() != null)
            condition.setSelection(listener.getCondition().getConditionEnum().ordinal());
        if (linkAction != null) {
            targetAction.setText("Trigger: " + Game.world.getMap().getTriggers().indexOf(linkAction, true));
        }
        else {
            targetAction.setText("None");
        }
    }

    @Override
    public void updateTrigger()
    {
        // The selection index is read back as an enum ordinal; for example, index 2 gives
        // TriggerConditions.values()[2].
        listener.setCondition(TriggerCondition.getConditionFromEnum(
                TriggerCondition.TriggerConditions.values()[condition.getSelectionIndex()]));

        listener.setLinkedTrigger(0, linkTrigger);
        listener.setLinkedTrigger(1, linkAction);
    }
}
