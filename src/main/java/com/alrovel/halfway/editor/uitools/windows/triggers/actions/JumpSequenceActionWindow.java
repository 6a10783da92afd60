/*
 * Modal editor dialog that edits a JumpSequenceAction: a Yes/No choice for spawning an enemy and a
 * linked enemy layer picked by name. The widgets are built once in the constructor. Each
 * setTrigger call first refills the layer list from the current map's enemy layers, then loads the
 * trigger's values into the widgets. Pressing Ok closes the window and writes the widget values
 * back through updateTrigger, so setTrigger must have run before the window is used.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.TriggerWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.JumpSequenceAction;

public class JumpSequenceActionWindow extends ModalWindow implements TriggerWindow {
    
    public JumpSequenceAction         trigger;
    
    SelectBoxFlexible           spawnEnemy;
    SelectBoxFlexible           spawnLayer;
    
    Editor.ToolType currentTool;
    
    public JumpSequenceActionWindow(ModalWindowStyle style) {
        super("Jump Sequence Action Options", Align.left, style);
        
        setupWindow();
    }
    
    @Override
    public void setTrigger(Trigger trigger) {
        // Layer items are refilled before resetWindow runs, so the linked layer's name is looked
        // up among the map's current enemy layers rather than a list left over from an earlier
        // trigger.
        refreshEnemyLayers();
        this.trigger = (JumpSequenceAction) trigger;
        
        resetWindow();
    }
    
    @Override
    public void updateTrigger() {
        // Position 0 is "Yes" in the box built by setupWindow, so Yes stores true and No stores
        // false.
        trigger.spawnEnemy = spawnEnemy.getSelectionIndex() == 0;
        // The selected layer name is resolved against the current map each time Ok is pressed, and
        // the result is cast to ObjectLayer.
        trigger.setLinkedLayer((ObjectLayer)Game.world.getMap().findLayer(spawnLayer.getSelection()));
    }
    
    private void resetWindow() {
        // Mirrors updateTrigger's mapping: true selects position 0 ("Yes") and false selects
        // position 1 ("No").
        spawnEnemy.setSelection(trigger.spawnEnemy ? 0:1);
        // With no linked layer, the layer box keeps whatever selection it had after
        // refreshEnemyLayers set its items.
        if (trigger.getLinkedLayer() != null) {
            spawnLayer.setSelection(trigger.getLinkedLayer().getName());
        }
    }
    
    private void setupWindow() {
        TextButton button;
        
        // table is inherited from ModalWindow; rows hold a label and a widget in two columns, and
        // the button row spans both.
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();
        
        table.row().padTop(5);
        table.add(UIFactory.newLabel("Spawn Enemy: ")).left().width(83);
        spawnEnemy = UIFactory.newSelectBoxFlexible("Yes", "No");
        table.add(spawnEnemy).left();
        
        table.row().minWidth(100);
        table.add(UIFactory.newLabel("Spawn Layer: ")).left();
        spawnLayer = UIFactory.newSelectBoxFlexible();
        table.add(spawnLayer).left();
        
        table.row().center().padTop(10);
        Table buttonTable = new Table();
        table.add(buttonTable).colspan(2);
        button = UIFactory.newButton("Ok");
        button.addListener(new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
                // Ok flags the result, detaches the window from the stage, then copies the widget
                // values into the trigger.
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(button).center();
        
        add(table);
    }
    
    private void refreshEnemyLayers() {
        String[] layerNames = getEnemyLayersNames();
        spawnLayer.setItems(layerNames);
    }
    
    private String[] getEnemyLayersNames() {
        // One name per enemy layer, in the map's order, so item i names enemy layer i; a map with
        // no enemy layers gives an empty array.
        String[] layerNames = new String[Game.world.getMap().getEnemyLayers().size];
        for(int i = 0; i < Game.world.getMap().getEnemyLayers().size; i++) {
            layerNames[i] = Game.world.getMap().getEnemyLayers().get(i).getName();
        }
        return layerNames;
    }
}
