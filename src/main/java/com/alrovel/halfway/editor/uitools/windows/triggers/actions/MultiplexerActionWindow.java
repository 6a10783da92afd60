/*
 * Modal dialog editing the eight linked trigger slots of an ActionMultiplexer. Each slot shows
 * either the linked trigger's position in the map's trigger list or "None", next to a pick button.
 * The pick button hides this window and switches the editor to the trigger pick tool. When that
 * tool picks a trigger it calls returnToOptions, which fills the slot, puts this window back on
 * the stage and restores the earlier tool. Picks are held in linkAction and reach the multiplexer
 * only when Ok is pressed.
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
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.objects.triggers.actions.ActionMultiplexer;

public class MultiplexerActionWindow extends ModalWindow implements TriggerWindow, FollowUpInterface {
    
    ActionMultiplexer       multiplexer;
    
    /**
     * Three parallel arrays indexed by slot 0 to 7: the slot's text field, its pick button, and
     * its pending linked trigger.
     */
    TextFieldPadded         targetAction[] = new TextFieldPadded[8];
    Switch                  pickTargetAction[] = new Switch[8];
    Trigger                 linkAction[] = new Trigger[8];
    
    /**
     * The tool that was active before a pick started, put back by returnToOptions.
     */
    Editor.ToolType         currentTool;
    
    public MultiplexerActionWindow(ModalWindowStyle style) {
        super("Trigger Listener Window", Align.left, style);
        
        setupWindow();
    }
    
    private void setupWindow() {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();
        
        table.row().padTop(5);
        for (int index = 0; index < 8; index++) {
            table.add(UIFactory.newLabel("Target Action (" + index + "):")).minWidth(83);
            targetAction[index] = UIFactory.newTextField("None");
            table.add(targetAction[index]).left().expandX();
            pickTargetAction[index] = UIFactory.newPickButton();
            table.add(pickTargetAction[index]).left().expandX().padTop(-5);
            
            // These button listeners remove the window, queue the
            // trigger action pick tool, sets the editor tool
            final int actionIndex = index;
            // actionIndex is a final per-iteration copy, so each anonymous listener reports its
            // own slot; the loop variable itself cannot be captured.
            pickTargetAction[index].addListener(new ClickListener() {
                
                @Override
                public void clicked (InputEvent event, float x, float y) {
                    remove();
                    // Saved before the tool switch below, because setTool replaces
                    // Editor.editor.tool.
                    currentTool = Editor.editor.tool;
                    // The shared pick tool carries the slot number, and returnToOptions reads it
                    // back to know which slot to fill.
                    Editor.triggerPickTool.triggerIndex = actionIndex;
                    Editor.triggerPickTool.setParent(MultiplexerActionWindow.this);
                    Editor.editor.setTool(Editor.ToolType.TriggerPickTool);
                }
            });
            
            table.row();
        }
        
        Table buttonTable = new Table();
        table.row();
        table.add(buttonTable).colspan(2);
        TextButton button = UIFactory.newButton("Ok");
        button.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(button).center();
        
        add(table);
    }
    
    @Override
    public void returnToOptions(Object instance) {
        // The picked instance goes into the slot recorded on the pick tool. Its label uses
        // Array.indexOf with identity comparison, so the map's third trigger shows as "Trigger:
        // 2".
        linkAction[Editor.triggerPickTool.triggerIndex] = (TriggerAction) instance;
        targetAction[Editor.triggerPickTool.triggerIndex]
                .setText("Trigger: "
                        + Game.world.getMap().getTriggers()
                        .indexOf(linkAction[Editor.triggerPickTool.triggerIndex], true));
        // Adding the window back to the stage shows it again after the pick.
        Editor.ui.stage.addActor(this);
        Editor.editor.setTool(currentTool);
    }
    
    @Override
    public void setTrigger(Trigger trigger) {
        multiplexer = (ActionMultiplexer) trigger;
        
        resetWindow();
    }
    
    private void resetWindow() {
        
        // Get the linked triggers
        for (int i = 0; i < 8; i++) {
            // Slots are cast to TriggerAction, so each linked trigger must be a TriggerAction.
            linkAction[i] = (TriggerAction) multiplexer.getLinkedTrigger(i);
        }
        
        // Set the linked trigger text items
        for (int i = 0; i < 8; i++) {
            if (linkAction[i] != null) {
                // The index is found by identity; a linked trigger that is not in the map's list
                // would show as "Trigger: -1".
                targetAction[i].setText("Trigger: "
                        + Game.world.getMap().getTriggers().indexOf(linkAction[i], true));
            } else {
                targetAction[i].setText("None");
            }
        }
    }
    
    @Override
    public void updateTrigger() {
        for (int i = 0; i < 8; i++) {
            // Every slot is written, including empty ones, which pass null.
            multiplexer.setLinkedTrigger(i, linkAction[i]);
        }
    }
}
