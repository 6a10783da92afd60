/*
 * Undo record for deleting a map layer. The constructor must run while the layer is still in the
 * map and the layers tree, since it records the tree node, its root position and the layer's index
 * in its map list. undo reinserts the layer at that index; redo deletes it from the map and the
 * tree again.
 */
package com.alrovel.halfway.editor.undo;

import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.ui.EditorUI;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.Layer;

public class DeleteLayerAction implements EditorAction {
    private Layer layer;
    /**
     * Position among the layers tree's root nodes, used by undo to put the saved node back in
     * place.
     */
    private int nodeIndex;
    private Tree.Node node;
    /**
     * Index within whichever of the enemy, pre or post lists held the layer.
     */
    private int index;

    public DeleteLayerAction(Layer layer)
    {
        this.layer = layer;

        node = Editor.ui.leftPane.layersTree.getTree().findNode(layer);
        nodeIndex = Editor.ui.leftPane.layersTree.getTree().getRootNodes().indexOf(node, true);
        // preLayer decides which of the two map lists the index refers to; enemy layers have
        // their own list.
        if (layer.layerType == Layer.LayerType.Enemy)
            index = Game.world.getMap().getEnemyLayers().indexOf(layer, true);
        else if (layer.preLayer)
            index = Game.world.getMap().getPreLayers().indexOf(layer, true);
        else index = Game.world.getMap().getPostLayers().indexOf(layer, true);
    }

    @Override
    public void undo(EditorUI ui) {
        if (layer.layerType == Layer.LayerType.Enemy) {
            // Map.removeLayer keeps the last enemy layer in its list, so it is taken out first.
            Game.world.getMap().getEnemyLayers().removeValue(layer, true);
            Game.world.getMap().insertEnemyLayer(layer, index);
            // Enemy layers get a full tree rebuild rather than reinsertion of the saved node.
            ui.leftPane.layersTree.rebuildTree();
            return;
        }
        if (layer.preLayer) Game.world.getMap().insertPreLayer(layer, index);
        else Game.world.getMap().insertPostLayer(layer, index);

        // Other layers reuse the node captured at construction, at its recorded root position.
        ui.leftPane.layersTree.getTree().insert(nodeIndex, node);
    }

    @Override
    public void redo(EditorUI ui) {
        // Repeats the deletion through both the map and the layers tree.
        Game.world.getMap().removeLayer(layer);
        ui.leftPane.layersTree.removeLayer(layer);
    }
}
