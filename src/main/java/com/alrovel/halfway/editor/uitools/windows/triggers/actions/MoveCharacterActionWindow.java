/*
 * Modal dialog editing a MoveCharacterAction, which holds a unit choice and a direction. Both
 * values are stored as plain indexes that match positions in two eight-item select boxes.
 * setTrigger selects the stored positions, and Ok writes the selected positions back unchanged.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.MoveCharacterAction;

public class MoveCharacterActionWindow extends ModalWindow implements TriggerWindow {
    
    public MoveCharacterAction    moveCharacterAction;
    
    public SelectBoxFlexible      unitNumber;
    
    SelectBoxFlexible             direction;
    
    public MoveCharacterActionWindow(ModalWindowStyle style) {
        super("Move Charact Options", Align.left, style);
        
        setupWindow();
    }
    
    @Override
    public void setTrigger(Trigger trigger) {
        moveCharacterAction = (MoveCharacterAction) trigger;
        
        resetWindow();
    }
    
    @Override
    public void updateTrigger() {
        // Position 0 is unit "1", so picking "3" stores unitIndex 2.
        moveCharacterAction.unitIndex = unitNumber.getSelectionIndex();
        // Directions run clockwise from North at 0, so "East" stores 2 and "North West" stores 7.
        moveCharacterAction.direction = direction.getSelectionIndex();
    }
    
    private void resetWindow() {
        // Stored values are expected to lie within 0 to 7, the positions these boxes offer.
        unitNumber.setSelection(moveCharacterAction.unitIndex);
        direction.setSelection(moveCharacterAction.direction);
    }
    
    private void setupWindow() {
        TextButton button;
        
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();
        
        table.row().minWidth(100);
        table.add(UIFactory.newLabel("Unit Number: ")).left();
        // The eight labels are display text only; the trigger receives the position, not the
        // label.
        unitNumber = UIFactory.newSelectBoxFlexible("1", "2", "3", "4", "5", "6", "7", "8");
        table.add(unitNumber).left();
        
        table.row();
        table.add(UIFactory.newLabel("Direction: ")).width(83).left();
        direction = UIFactory.newSelectBoxFlexible("North", "North East", "East", "South East", "South",
                "South West", "West", "North West");
        table.add(direction).left();
        
        table.row().center().padTop(10);
        Table buttonTable = new Table();
        table.add(buttonTable).colspan(2);
        button = UIFactory.newButton("Ok");
        button.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                // Same Ok order as the other action windows: set the flag, remove the window, then
                // copy the values into the trigger.
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(button).center();
        
        add(table);
    }
}
