/*
 * Builds a modal editor dialog that links a SequenceEndListener to one other trigger. setTrigger
 * loads the listener and shows its stored link through resetWindow. The pick button hides the
 * window, saves the active tool and switches to the trigger pick tool with this window as parent.
 * returnToOptions receives the picked trigger, labels it by index, re-adds the window and restores
 * the tool. The link is written to the listener when Ok calls updateTrigger.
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
import com.alrovel.halfway.editor.uitools.Switch;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.FollowUpInterface;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.SequenceEndListener;
import com.alrovel.halfway.objects.triggers.Trigger;

public class SequenceEndListenerWindow extends ModalWindow implements TriggerWindow, FollowUpInterface {
    /**
     * Set by setTrigger, which has to run before Ok because updateTrigger writes through it.
     */
    SequenceEndListener listener;
    TextFieldPadded targetTrigger;
    Switch pickTargetTrigger;
    /**
     * Pending link between a pick and Ok, typed as any Trigger.
     */
    Trigger linkTrigger;
    /**
     * Tool active when picking began, restored by returnToOptions.
     */
    Editor.ToolType currentTool;

    public SequenceEndListenerWindow(ModalWindowStyle style) {
        super("Sequence End Listener Window", Align.left, style);
        setupWindow();
    }

    private void setupWindow() {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        // target trigger item
        table.row().padTop(5);
        table.add(UIFactory.newLabel("Target Trigger: ")).minWidth(83);
        targetTrigger = UIFactory.newTextField("None");
        table.add(targetTrigger).left().expandX();

        pickTargetTrigger = UIFactory.newPickButton();
        table.add(pickTargetTrigger).left().expandX().padTop(-5);

        pickTargetTrigger.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hides the window for picking; the tool is read before setTool so it can be
                // restored afterwards.
                SequenceEndListenerWindow.this.remove();
                currentTool = Editor.editor.tool;
                Editor.triggerPickTool.setParent(SequenceEndListenerWindow.this);
                Editor.editor.setTool(Editor.ToolType.TriggerPickTool);
            }
        });

        table.row().padTop(2);

        Table buttonTable = new Table();
        table.row();
        table.add(buttonTable).colspan(2);

        // ok button
        TextButton okButton = UIFactory.newButton("Ok");
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Confirms, closes, then writes the pending link into the listener.
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(okButton).center();

        add(table);
    }

    @Override
    public void returnToOptions(Object option) {
        // The label is the trigger's identity index in the map triggers, e.g. "Trigger: 2" for the
        // third one, or -1 if it is not in that array.
        linkTrigger = (Trigger) option;
        targetTrigger.setText("Trigger: " +
                Game.world.getMap().getTriggers().indexOf(linkTrigger, true));

        // Reopens the window and returns to the tool saved when picking began.
        Editor.ui.stage.addActor(this);
        Editor.editor.setTool(currentTool);
    }

    @Override
    public void setTrigger(Trigger trigger) {
        listener = (SequenceEndListener) trigger;
        resetWindow();
    }

    private void resetWindow() {
        // A null link shows "None" in the text field.
        linkTrigger = listener.getLinkedTrigger(0);

        if(linkTrigger != null)
            targetTrigger.setText("Trigger: " +
                    Game.world.getMap().getTriggers().indexOf(linkTrigger, true));
        else
            targetTrigger.setText("None");
    }

    @Override
    public void updateTrigger() {
        // Writes slot 0 and passes null when nothing was linked.
        listener.setLinkedTrigger(0, linkTrigger);
    }

}
