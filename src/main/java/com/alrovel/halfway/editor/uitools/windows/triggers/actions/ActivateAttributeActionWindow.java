/*
 * Edits the game item linked to an activate-attribute action, picked from the map instead of
 * typed. The pick button saves the editor's current tool, removes the window, registers it as the
 * object pick tool's parent and switches to ObjectPickTool. returnToOptions then receives the
 * chosen item, puts the window back on the stage, restores the saved tool and shows the item's
 * position in the action layer. Pressing Ok writes linkItem into the bound action, so setTrigger
 * must run first.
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
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.ActivateAttributeAction;

public class ActivateAttributeActionWindow extends ModalWindow implements TriggerWindow, FollowUpInterface
{
    public ActivateAttributeActionWindow(ModalWindowStyle style)
    {
        super("Activate Attribute Action Window", Align.left, style);
        setupWindow();
    }


    ActivateAttributeAction trigger;
    TextFieldPadded targetItem;
    Switch pickTargetItem;
    TextFieldPadded targetStatus;
    /**
     * Holds the pending link between picking and Ok; it reaches the action only in updateTrigger.
     */
    GameItem linkItem;
    /**
     * Tool that was active before picking started; returnToOptions switches back to it.
     */
    Editor.ToolType currentTool;

    private void setupWindow()
    {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        table.row().padTop(5);
        table.add(UIFactory.newLabel("Link Attribute: ")).minWidth(83);
        targetItem = UIFactory.newTextField("None");
        table.add(targetItem).left().expandX();
        pickTargetItem = UIFactory.newPickButton();
        table.add(pickTargetItem).left().expandX().padTop(-5);

        pickTargetItem.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ActivateAttributeActionWindow.this.remove();
                // Saved before the tool changes, otherwise the restore in returnToOptions would
                // bring back the pick tool.
                currentTool = Editor.editor.tool;
                Editor.objectPickTool.setParent(ActivateAttributeActionWindow.this);
                Editor.editor.setTool(Editor.ToolType.ObjectPickTool);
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
    public void returnToOptions(Object linkedItem)
    {
        // The cast requires the follow-up object to be a GameItem.
        linkItem = (GameItem)linkedItem;
        Editor.ui.stage.addActor(this);
        Editor.editor.setTool(currentTool);

        // indexOf with true compares by identity, so an item not in the action layer shows as
        // "Object: -1".
        targetItem.setText("Object: " + Game.world.getMap().getActionLayer().objects.indexOf(linkItem, true));
    }

    @Override
    public void setTrigger(Trigger trigger) {
        this.trigger = (ActivateAttributeAction)trigger;
        resetWindow();
    }

    private void resetWindow()
    {
        // With no linked item, the field shows "None".
        linkItem = (GameItem)trigger.getLinkedItem();
        if(linkItem != null)
            targetItem.setText("Object: " + Game.world.getMap().getActionLayer().objects.indexOf(linkItem, true));
        else
            targetItem.setText("None");
    }

    @Override
    public void updateTrigger()
    {
        // A null linkItem is written as is, which clears any previous link.
        trigger.setLinkedItem(linkItem);
    }
}
