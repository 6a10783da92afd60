/*
 * Builds a modal editor dialog for a MissionBriefingListener with one linked trigger action and a
 * Yes/No activated flag. setTrigger fills the widgets from the listener through resetWindow. The
 * pick button hides the window, remembers the active tool and hands control to the trigger pick
 * tool with this window as parent. returnToOptions stores the picked action, labels it by index,
 * re-adds the window and restores the tool. Ok, through updateTrigger, writes the link and the
 * flag into the listener.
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
import com.alrovel.halfway.objects.triggers.MissionBriefingListener;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;

public class MissionBriefingListenerWindow extends ModalWindow implements TriggerWindow, FollowUpInterface {
    /**
     * Set by setTrigger, which has to run before Ok because updateTrigger writes through it.
     */
    MissionBriefingListener listener;
    SelectBoxFlexible condition;
    SelectBoxFlexible activated;
    TextFieldPadded targetAction;
    Switch pickTargetAction;
    /**
     * Pending link between a pick and Ok; resetWindow replaces it with the listener's stored link.
     */
    TriggerAction linkAction;
    /**
     * Tool active when picking began, read before the switch to the pick tool and restored in
     * returnToOptions.
     */
    Editor.ToolType currentTool;

    public MissionBriefingListenerWindow(ModalWindowStyle style) {
        super("Mission Briefing Listener Window", Align.left, style);
        setupWindow();
    }

    private void setupWindow() {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        // target action item
        table.row().padTop(5);
        table.add(UIFactory.newLabel("Target Action: ")).minWidth(83);
        targetAction = UIFactory.newTextField("None");
        table.add(targetAction).left().expandX();

        pickTargetAction = UIFactory.newPickButton();
        table.add(pickTargetAction).left().expandX().padTop(-5);

        pickTargetAction.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hides the window while picking and saves the tool before setTool replaces it.
                MissionBriefingListenerWindow.this.remove();
                currentTool = Editor.editor.tool;
                Editor.triggerPickTool.triggerIndex = 1;
                Editor.triggerPickTool.setParent(MissionBriefingListenerWindow.this);
                Editor.editor.setTool(Editor.ToolType.TriggerPickTool);
            }
        });

        // activated
        table.row();
        table.add(UIFactory.newLabel("Activated: ")).left().width(83);
        // Index 0 ("Yes") maps to activated true and index 1 ("No") to false.
        activated = UIFactory.newSelectBoxFlexible(new String[]{"Yes", "No"});
        table.add(activated).left();

        Table buttonTable = new Table();
        table.row();
        table.add(buttonTable).colspan(2);

        // ok button
        TextButton okButton = UIFactory.newButton("Ok");
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Sets the confirmed flag, closes the window and commits the widget values.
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
        // The label is the action's identity index in the map triggers, e.g. the fourth trigger
        // shows "Trigger: 3", or -1 if it is not in that array.
        linkAction = (TriggerAction) option;
        targetAction.setText("Trigger: " +
                Game.world.getMap().getTriggers().indexOf(linkAction, true));

        // Puts the window back on the stage and returns to the saved tool.
        Editor.ui.stage.addActor(this);
        Editor.editor.setTool(currentTool);
    }

    @Override
    public void setTrigger(Trigger trigger) {
        listener = (MissionBriefingListener) trigger;
        resetWindow();
    }

    private void resetWindow() {
        // A null link shows "None" in the text field.
        linkAction = (TriggerAction) listener.getLinkedTrigger(0);

        if(linkAction != null)
            targetAction.setText("Trigger: " +
                    Game.world.getMap().getTriggers().indexOf(linkAction, true));
        else
            targetAction.setText("None");

        // true selects "Yes" at index 0 and false selects "No" at index 1.
        activated.setSelection(listener.getActivated() ? 0 : 1);
    }

    @Override
    public void updateTrigger() {
        // A link that is still null is passed on as null.
        listener.setLinkedTrigger(0, linkAction);
        listener.setActivated(activated.getSelectionIndex() == 0);
    }

}
