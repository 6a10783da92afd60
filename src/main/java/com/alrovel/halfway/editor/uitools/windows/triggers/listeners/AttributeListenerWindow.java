/*
 * Builds a modal editor dialog that edits an AttributeListener: a linked game item, a linked
 * trigger action and an attribute condition. setTrigger loads a listener and fills the widgets
 * through resetWindow. Each pick button takes the window off the stage, remembers the active
 * editor tool and switches to the object or trigger pick tool with this window as parent.
 * returnToOptions then receives the picked object, shows its index, puts the window back and
 * restores the tool. Picks stay in linkItem and linkAction until Ok calls updateTrigger, which
 * writes the condition and both links into the listener.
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
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.triggers.AttributeListener;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.objects.triggers.conditions.AttributeCondition;
import com.alrovel.halfway.utils.Log;

public class AttributeListenerWindow extends ModalWindow implements TriggerWindow, FollowUpInterface {
    /**
     * Set only by setTrigger; resetWindow and updateTrigger dereference it, so setTrigger has to
     * run before Ok is pressed.
     */
    AttributeListener listener;
    SelectBoxFlexible condition;
    TextFieldPadded targetItem;
    Switch pickTargetItem;
    TextFieldPadded targetAction;
    Switch pickTargetAction;
    /**
     * Pending links: picks and resetWindow change these, and updateTrigger copies them into the
     * listener.
     */
    GameItem linkItem;
    TriggerAction linkAction;
    /**
     * Tool that was active when a pick button was pressed, so returnToOptions can switch back to
     * it.
     */
    Editor.ToolType currentTool;

    public AttributeListenerWindow(ModalWindowStyle style) {
        super("Attribute Listener Window", Align.left, style);
        setupWindow();
    }

    private void setupWindow() {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        // target attribute item
        table.row().padTop(5);
        table.add(UIFactory.newLabel("Target Attribute: ")).minWidth(83);
        targetItem = UIFactory.newTextField("None");
        table.add(targetItem).left().expandX();

        pickTargetItem = UIFactory.newPickButton();
        table.add(pickTargetItem).left().expandX().padTop(-5);

        pickTargetItem.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The tool is read before setTool replaces it, so currentTool keeps the previous
                // tool rather than the pick tool.
                AttributeListenerWindow.this.remove();
                currentTool = Editor.editor.tool;
                Editor.objectPickTool.setParent(AttributeListenerWindow.this);
                Editor.editor.setTool(Editor.ToolType.ObjectPickTool);
            }
        });

        // target action item
        table.row().padTop(2);
        table.add(UIFactory.newLabel("Target Action: ")).minWidth(83);
        targetAction = UIFactory.newTextField("None");
        table.add(targetAction).left().expandX();

        pickTargetAction = UIFactory.newPickButton();
        table.add(pickTargetAction).left().expandX().padTop(-5);

        pickTargetAction.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AttributeListenerWindow.this.remove();
                currentTool = Editor.editor.tool;
                Editor.triggerPickTool.setParent(AttributeListenerWindow.this);
                Editor.editor.setTool(Editor.ToolType.TriggerPickTool);
            }
        });

        // condition
        table.row();
        table.add(UIFactory.newLabel("Condition: ")).left().width(83);
        // Entries are addressed by position, and resetWindow and updateTrigger treat that position
        // as the AttributeConditions ordinal, so this list has to follow the enum order.
        condition = UIFactory.newSelectBoxFlexible(AttributeCondition.attributeConditionsString);
        table.add(condition).left();

        Table buttonTable = new Table();
        table.row();
        table.add(buttonTable).colspan(2);

        // ok button
        TextButton okButton = UIFactory.newButton("Ok");
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Marks the window as confirmed, closes it, then commits the values that the
                // widgets and link fields still hold.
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
        // Dispatches on the picked object's type. A GameItem is labelled by its identity index in
        // the action layer's objects, e.g. the third object shows "Object: 2", and indexOf gives
        // -1 for an object not in that array. A TriggerAction is labelled by its index in the map
        // triggers. Any other type only logs a warning, yet the window is still re-added and the
        // tool restored.
        if(option instanceof GameItem) {
            linkItem = (GameItem) option;
            targetItem.setText("Object: " +
                    Game.world.getMap().getActionLayer().objects.indexOf(linkItem, true));

        } else if(option instanceof TriggerAction) {
            linkAction = (TriggerAction) option;
            targetAction.setText("Trigger: " +
                    Game.world.getMap().getTriggers().indexOf(linkAction, true));

        } else
            Log.log("WARNING: Unkown object type picked.");

        // Reopens the window and returns to the tool saved when picking began.
        Editor.ui.stage.addActor(this);
        Editor.editor.setTool(currentTool);
    }

    @Override
    public void setTrigger(Trigger trigger) {
        listener = (AttributeListener) trigger;
        resetWindow();
    }

    private void resetWindow() {
        // A null link shows "None" in its text field.
        linkItem = (GameItem) listener.getLinkedItem();
        linkAction = (TriggerAction) listener.getLinkedTrigger(0);

        if(linkItem != null)
            targetItem.setText("Object: " +
                Game.world.getMap().getActionLayer().objects.indexOf(linkItem, true));
        else
            targetItem.setText("None");

        // A listener with no condition leaves the select box on its previous selection, and Ok
        // then writes that selection.
        if(listener.getCondition() != null)
            condition.setSelection(listener.getCondition().getConditionEnum().ordinal());

        if(linkAction != null)
            targetAction.setText("Trigger: " +
                Game.world.getMap().getTriggers().indexOf(linkAction, true));
        else
            targetAction.setText("None");
    }

    @Override
    public void updateTrigger() {
        // The selected index indexes the enum values, e.g. index 1 gives
        // AttributeConditions.values()[1], and getConditionFromEnum builds the condition from it;
        // links that are still null are passed on as null.
        listener.setCondition(AttributeCondition.getConditionFromEnum(
                AttributeCondition.AttributeConditions.values()[condition.getSelectionIndex()]));
        listener.setLinkedItem(linkItem);
        listener.setLinkedTrigger(0, linkAction);
    }

}
