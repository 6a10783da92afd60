/*
 * Edits which trigger an activate-trigger action points at, chosen with the trigger pick tool. The
 * pick button saves the current editor tool, removes the window, registers it as the trigger pick
 * tool's parent and switches to TriggerPickTool. returnToOptions then takes the chosen trigger,
 * shows its index in the map's trigger list, re-adds the window to the stage and restores the
 * saved tool. Only linked-trigger slot 0 is read or written, and setTrigger must run before Ok is
 * pressed.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers.actions;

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
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.ActivateTriggerAction;

public class ActivateTriggerActionWindow extends ModalWindow implements TriggerWindow, FollowUpInterface
{
    public ActivateTriggerActionWindow(ModalWindowStyle style)
    {
        super("Activate Trigger Window", Align.left, style);
        setupWindow();
    }

    ActivateTriggerAction action;
    TextFieldPadded targetAction;
    Switch pickTargetAction;
    /**
     * Pending choice; the action is changed only when Ok calls updateTrigger.
     */
    Trigger linkAction;
    /**
     * Tool that was active before picking; restored by returnToOptions.
     */
    Editor.ToolType currentTool;

    private void setupWindow()
    {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        table.row().padTop(2);
        table.add(UIFactory.newLabel("Target Action: ")).minWidth(83);
        targetAction = UIFactory.newTextField("None");
        table.add(targetAction).left().expandX();
        pickTargetAction = UIFactory.newPickButton();
        table.add(pickTargetAction).left().expandX().padTop(-5);

        pickTargetAction.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ActivateTriggerActionWindow.this.remove();
                // Must be saved before setTool replaces Editor.editor.tool.
                currentTool = Editor.editor.tool;
                Editor.triggerPickTool.setParent(ActivateTriggerActionWindow.this);
                Editor.editor.setTool(Editor.ToolType.TriggerPickTool);
            }
        });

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

    @Override
    public void returnToOptions(Object linkedAction)
    {
        // The cast requires the follow-up object to be a Trigger.
        linkAction = (Trigger)linkedAction;
        // indexOf with true matches by identity; a trigger not in the map's list shows as
        // "Trigger: -1".
        targetAction.setText("Trigger: " + Game.world.getMap().getTriggers().indexOf(linkAction, true));
        Editor.ui.stage.addActor(this);
        Editor.editor.setTool(currentTool);
    }

    @Override
    public void setTrigger(Trigger trigger) {
        this.action = (ActivateTriggerAction)trigger;
        resetWindow();
    }

    private void resetWindow()
    {
        // This window only reads and writes slot 0. With no linked trigger, the field shows
        // "None".
        linkAction = action.getLinkedTrigger(0);
        if(linkAction != null)
            targetAction.setText("Trigger: " + Game.world.getMap().getTriggers().indexOf(linkAction, true));
        else
            targetAction.setText("None");
    }

    @Override
    public void updateTrigger()
    {
        // Writing null clears slot 0.
        action.setLinkedTrigger(0, linkAction);
    }
}
