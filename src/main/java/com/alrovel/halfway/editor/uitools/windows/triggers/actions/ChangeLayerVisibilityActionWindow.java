/*
 * Edits whether a change-layer-visibility action shows or hides a layer, and which layer it
 * targets. setTrigger first rebuilds the layer list from the current map, then copies the action's
 * state into the boxes. On Ok, updateTrigger maps the "True"/"False" box to a boolean and looks
 * the chosen name up with findLayer. Layers are identified by name only, and only the map's pre
 * and post layers are offered.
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
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.actions.ChangeLayerVisibilityAction;

public class ChangeLayerVisibilityActionWindow extends ModalWindow implements TriggerWindow
{
    public ChangeLayerVisibilityActionWindow(ModalWindowStyle style)
    {
        super("Change Layer Visibility Action Options", Align.left,style);
        setupWindow();
    }

    public ChangeLayerVisibilityAction trigger;
    SelectBoxFlexible visible;
    SelectBoxFlexible targetLayer;
    Editor.ToolType currentTool;

    @Override
    public void setTrigger(Trigger trigger) {
        // Runs before resetWindow so the linked layer's name is already among the items when it
        // gets selected, and so the list matches the current map.
        refreshLayers();
        this.trigger = (ChangeLayerVisibilityAction)trigger;
        resetWindow();
    }

    @Override
    public void updateTrigger()
    {
        // Index 0 is "True", so only the first option makes the layer visible.
        trigger.visible = (visible.getSelectionIndex() == 0);
        // The layer is resolved by its name at Ok time rather than kept as a reference.
        trigger.setLinkedLayer(Game.world.getMap().findLayer(targetLayer.getSelection()));
    }

    private void resetWindow()
    {
        // true selects index 0 ("True") and false selects index 1 ("False").
        visible.setSelection(trigger.visible ? 0 : 1);
        // With no linked layer, the layer box keeps whatever selection setItems left.
        if(trigger.getLinkedLayer() != null)
            targetLayer.setSelection(trigger.getLinkedLayer().getName());
    }

    private void setupWindow()
    {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        table.row().padTop(5);
        table.add(UIFactory.newLabel("Visible: ")).left().width(83);
        visible = UIFactory.newSelectBoxFlexible("True", "False");
        table.add(visible).left();

        table.row().minWidth(100);
        table.add(UIFactory.newLabel("Layer: ")).left();
        // Starts empty; refreshLayers fills it on each setTrigger.
        targetLayer = UIFactory.newSelectBoxFlexible();
        table.add(targetLayer).left();

        table.row().center().padTop(10);

        Table subtable = new Table();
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

    private void refreshLayers()
    {
        String[] layers = getLayerNames();
        targetLayer.setItems(layers);
    }

    /**
     * The array is sized as pre plus post layers: with 2 pre and 3 post layers, pre names fill
     * slots 0–1 and post names fill 2–4.
     */
    private String[] getLayerNames()
    {
        // Collect the names of the map's pre layers followed by its post layers
        String[] layerNames = new String[Game.world.getMap().getPreLayers().size + Game.world.getMap().getPostLayers().size];
        for(int i = 0; i < Game.world.getMap().getPreLayers().size; i++)
            layerNames[i] = Game.world.getMap().getPreLayers().get(i).getName();
        for(int i = 0; i < Game.world.getMap().getPostLayers().size; i++)
        {
            Layer layer = Game.world.getMap().getPostLayers().get(i);
            // Post layers are offset by the pre-layer count so they follow the pre-layer names
            // without overwriting them.
            layerNames[i + Game.world.getMap().getPreLayers().size] = layer.getName();
        }

        return layerNames;
    }
}
