/*
 * Builds the editor's layer panel: a header row with a visibility icon and a Layer Name label sits
 * above a vertically scrolling tree of the current map's layers, and each node carries an on/off
 * switch that flips that layer's visibility. rebuildTree regenerates every node from Game.world's
 * map, places fixed light, action and shadow entries among the post, enemy and pre layer groups,
 * and selects the node of Editor.editor.currentLayer. moveLayerUp and moveLayerDown reorder the
 * map's own layer arrays, moving a layer across the pre/post boundary at the group ends, and then
 * rebuild. Construction already reads the world map and the editor, so both must exist by then.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.uitools.node.FolderNode;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.ObjectLayer;

public class LayersTree extends Table {

    private LayersTreeStyle style;
    private Table container;
    private Tree tree;
    private ScrollPane scrollPane;
    public Table topBar;

    /**
     * Fixed entries kept so the move methods can recognise them by identity and refuse to move
     * them; the shadow node carries no object, so findNode cannot reach it.
     */
    private Tree.Node actionLayer;
    private Tree.Node lightLayer;
    public Tree.Node shadowLayer;

    public LayersTree(LayersTreeStyle style) {
        this.style = style;
        pad(0);
        top().left();
        setupTree();
    }

    private void setupTree() {
        // The header goes first and row() ends its row, so the scroll pane sits on the line below
        // it.
        setupTopBar();
        row();
        container = new Table();
        container.padTop(0);
        container.padRight(-3);
        container.top().left();
        scrollPane = UIFactory.newScrollPane(container);
        scrollPane.setFlickScroll(false);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                getStage().setScrollFocus(scrollPane);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        add(scrollPane).expand().fill().left().top().padRight(2);
        tree = UIFactory.newTree();
        tree.setYSpacing(2);
        tree.setPadding(-10);
        tree.setIconSpacing(4,4);
        Image verticalLineImage = new Image(style.verticalLine);
        // An empty 21-pixel column and a vertical line image run down the left of the tree.
        container.add().width(21);
        container.add(verticalLineImage).expandY().fillY();
        container.add(tree).fill().expand().padLeft(2).padRight(5).padTop(3);

        rebuildTree();
    }

    public void setupTopBar() {
        Image visibilityIcon = new Image(UIFactory.styles.visibilityIcon);
        topBar = new Table();
        topBar.pad(0);
        topBar.setBackground(style.horizontalLine);
        topBar.top().left();
        topBar.debug();

        Image verticalLineImage = new Image(style.verticalLine);
        topBar.add(visibilityIcon).padLeft(5).padRight(3);
        topBar.add(verticalLineImage).height(20).padRight(5);
        topBar.add(UIFactory.newLabel("Layer Name")).expandX().fillX();

        add(topBar).expandX().fillX();
    }

    public void rebuildTree() {
        // Clears every node, fixed ones included, since rebuildLayers recreates them all and
        // reassigns the three fixed node fields.
        tree.clearChildren();
        rebuildLayers();
    }

    /**
     * Appends in display order from the top: light layer, post layers, action layer, enemy layers,
     * shadow layer, pre layers; each group of map layers is listed from its last array entry to
     * its first, so a higher index shows higher up.
     */
    private void rebuildLayers() {
        Table lightLayerTable = UIFactory.newPaddedLabel("Light Layer", 0, 0, 0, 2);
        lightLayerTable.setColor(1, 0.84705883f, 0.18039216f, 1f);
        // The same tint goes on the padded table and on its first child, so the child is tinted as
        // well.
        lightLayerTable.getChildren().first().setColor(1, 0.84705883f, 0.18039216f, 1f);

        lightLayer = new FolderNode(lightLayerTable) {
            @Override
            public void onExpand() {
                checkScrollbars();
            }
        };
        // The node's object is the map's light layer, so findNode and selectLayer can locate it.
        lightLayer.setObject(Game.world.getMap().getLightLayer());
        lightLayer.setIcon(UIFactory.styles.lightLayerIcon);
        tree.add(lightLayer);

        ActorSwitch lightVisibility = UIFactory.newActorVisibilitySwitch();
        lightVisibility.setPosition(-42, 8);
        // toggle receives the layer's current visibility, so the switch starts in step with it.
        lightVisibility.toggle(Game.world.getMap().getLightLayer().visible);
        lightVisibility.setName("visibility");

        lightVisibility.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Fetches the light layer from Game.world on each click, so it acts on whichever
                // map is loaded at click time.
                Game.world.getMap().getLightLayer().visible = !Game.world.getMap().getLightLayer().visible;
                super.clicked(event, x, y);
            }
        });

        ((Table)lightLayer.getActor()).addActor(lightVisibility);

        addLayersToTree(Game.world.getMap().getPostLayers());

        Table actionLayerTable = UIFactory.newPaddedLabel("Action Layer", 0, 0, 0, 2);
        actionLayerTable.setColor(1, 0.4f, 0.4f, 1);
        actionLayerTable.getChildren().first().setColor(1, 0.4f, 0.4f, 1);

        actionLayer = new FolderNode(actionLayerTable) {
            @Override
            public void onExpand() {
                checkScrollbars();
            }
        };
        actionLayer.setObject(Game.world.getMap().getActionLayer());
        actionLayer.setIcon(UIFactory.styles.actionLayerIcon);
        tree.add(actionLayer);

        ActorSwitch actionVisibility = UIFactory.newActorVisibilitySwitch();
        actionVisibility.setPosition(-42, 8);
        actionVisibility.toggle(Game.world.getMap().getActionLayer().visible);
        actionVisibility.setName("visibility");

        actionVisibility.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.world.getMap().getActionLayer().visible = !Game.world.getMap().getActionLayer().visible;
                super.clicked(event, x, y);
            }
        });

        ((Table)actionLayer.getActor()).addActor(actionVisibility);

        addEnemyLayersToTree(Game.world.getMap().getEnemyLayers());

        Table shadowLayerTable = UIFactory.newPaddedLabel("Shadow Layer", 0, 0, 0, 2);
        shadowLayerTable.setColor(0.6f, 0.6f, 0.6f, 1);
        shadowLayerTable.getChildren().first().setColor(0.6f, 0.6f, 0.6f, 1);

        shadowLayer = new FolderNode(shadowLayerTable) {
            @Override
            public void onExpand() {
                checkScrollbars();
            }
        };
        // No setObject here, because the shadow entry stands for a renderer flag rather than a map
        // layer.
        shadowLayer.setIcon(UIFactory.styles.shadowLayerIcon);
        tree.add(shadowLayer);
        ActorSwitch shadowVisibility = UIFactory.newActorVisibilitySwitch();
        shadowVisibility.setPosition(-42, 8);
        shadowVisibility.toggle(Game.renderer.drawShadows);
        shadowVisibility.setName("visibility");

        shadowVisibility.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Editor.editorScreen.renderer.drawShadows = !Editor.editorScreen.renderer.drawShadows;
                super.clicked(event, x, y);
            }
        });

        ((Table)shadowLayer.getActor()).addActor(shadowVisibility);

        // Only the action and light layers are checked here; ordinary and enemy layers select
        // their own node as they are added, so whichever node matches currentLayer ends up
        // selected.
        if(Editor.editor.currentLayer == Game.world.getMap().getActionLayer()) {
            tree.getSelection().set(actionLayer);
        } else if(Editor.editor.currentLayer == Game.world.getMap().getLightLayer()) {
            tree.getSelection().set(lightLayer);
        }

        // Pre layers are added last, so they appear below the shadow entry at the bottom of the
        // tree.
        addLayersToTree(Game.world.getMap().getPreLayers());
    }

    private void addEnemyLayersToTree(Array<Layer> layers) {
        for(int i = layers.size-1; i >= 0; i--) {
            // Each enemy layer must be an ObjectLayer, or this cast throws ClassCastException.
            final ObjectLayer layer = (ObjectLayer)layers.get(i);
            Table layerTable = UIFactory.newPaddedLabel(layer.getName(), 0, 0, 0, 2);
            layerTable.setColor(1, 0.6f, 0f, 1);
            layerTable.getChildren().first().setColor(1, 0.6f, 0f, 1);
            FolderNode layerNode = new FolderNode(layerTable) {
                @Override
                public void onExpand() {
                    checkScrollbars();
                }
            };
            layerNode.setObject(layer);
            layerNode.setIcon(UIFactory.styles.enemyLayerIcon);
            tree.add(layerNode);

            ActorSwitch visibilitySwitch = UIFactory.newActorVisibilitySwitch();
            visibilitySwitch.setPosition(-42, 8);
            visibilitySwitch.toggle(layer.visible);
            visibilitySwitch.setName("visibility");

            visibilitySwitch.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    layer.visible = !layer.visible;
                    // Hiding an enemy layer also removes it from the world through
                    // removeEnemyLayer, and showing it adds it back with addEnemyLayer.
                    if(!layer.visible) {
                        Game.world.removeEnemyLayer(layer);
                    } else {
                        Game.world.addEnemyLayer(layer);
                    }
                    super.clicked(event, x, y);
                }
            });

            // Selects this node when it holds the editor's current layer.
            if(layer == Editor.editor.currentLayer) {
                tree.getSelection().set(layerNode);
            }

            ((Table)layerNode.getActor()).addActor(visibilitySwitch);

        }
        checkScrollbars();
    }

    private void addLayersToTree(Array<Layer> layers) {
        for(int i = layers.size-1; i >= 0; i--) {
            final Layer layer = layers.get(i);
            FolderNode layerNode = new FolderNode(UIFactory.newPaddedLabel(layer.getName(), 0, 0, 0, 2)) {
                @Override
                public void onExpand() {
                    checkScrollbars();
                }
            };
            layerNode.setObject(layer);
            // ObjectLayer instances get the object layer icon; every other layer gets the tile
            // layer icon.
            if(layer instanceof ObjectLayer) {
                layerNode.setIcon(UIFactory.styles.objectLayerIcon);
            } else {
                layerNode.setIcon(UIFactory.styles.tileLayerIcon);
            }
            tree.add(layerNode);

            ActorSwitch visibilitySwitch = UIFactory.newActorVisibilitySwitch();
            visibilitySwitch.setPosition(-42, 8);
            visibilitySwitch.toggle(layer.visible);
            visibilitySwitch.setName("visibility");

            visibilitySwitch.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    layer.visible = !layer.visible;
                    super.clicked(event, x, y);
                }
            });

            if(layer == Editor.editor.currentLayer) {
                tree.getSelection().set(layerNode);
            }

            ((Table)layerNode.getActor()).addActor(visibilitySwitch);

        }
        checkScrollbars();
    }

    public void addLayer(final Layer layer, int index) {
        FolderNode layerNode = new FolderNode(UIFactory.newPaddedLabel(layer.getName(), 0, 0, 0, 2)) {
            @Override
            public void onExpand() {
                checkScrollbars();
            }
        };
        layerNode.setObject(layer);
        if(layer instanceof ObjectLayer) {
            layerNode.setIcon(UIFactory.styles.objectLayerIcon);
        } else {
            layerNode.setIcon(UIFactory.styles.tileLayerIcon);
        }
        // The index counts the fixed entries too, so index 0 puts the node above the light layer.
        tree.insert(index, layerNode);

        ActorSwitch visibilitySwitch = UIFactory.newActorVisibilitySwitch();
        visibilitySwitch.setPosition(-42, 8);
        visibilitySwitch.toggleOn();
        visibilitySwitch.setName("visibility");

        visibilitySwitch.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                layer.visible = !layer.visible;
                super.clicked(event, x, y);
            }
        });

        ((Table)layerNode.getActor()).addActor(visibilitySwitch);
        checkScrollbars();
    }

    public void addLayer(Layer layer) {
        addLayer(layer, 0);
    }

    public void removeLayer(Layer layer) {
        // findNode returns null when no node holds this layer, and the remove call then throws a
        // NullPointerException.
        tree.findNode(layer).remove();
    }

    public void moveLayerUp(Tree.Node node) {
        // The fixed light, action and shadow nodes never move; they are matched by identity before
        // getObject is cast, since the shadow node has no layer object.
        if(node == actionLayer || node == lightLayer || node == shadowLayer)
            return;
        Layer layer = (Layer)node.getObject();
        // Enemy layers stay in their own group and are not reordered.
        if(layer.layerType == Layer.LayerType.Enemy) {
            return;
        }
        Map map = Game.world.getMap();
        Array<Layer> layerSet;
        // Any layer not found in the pre layers is treated as a post layer.
        if(map.getPreLayers().contains(layer, true)) {
            layerSet = map.getPreLayers();
        } else {
            layerSet = map.getPostLayers();
        }
        int layerIndex = layerSet.indexOf(layer, true);
        // Moving up means a higher array index, because each group is shown from its last index to
        // its first.
        int nextLayerIndex = layerIndex+1;

        if(nextLayerIndex < layerSet.size) { // simple swap within layer Set
            Layer nextLayer = layerSet.get(nextLayerIndex);
            Tree.Node nextNode = tree.findNode(nextLayer);

            // Example: pre layers [A, B, C] with B moved give [A, C, B], and B's node is
            // reinserted at C's index, just above it.
            layerSet.swap(layerIndex, nextLayerIndex);
            tree.remove(node);
            int nextNodeIndex = tree.getNodes().indexOf(nextNode, true);
            tree.insert(nextNodeIndex, node);
        } else if (nextLayerIndex == layerSet.size && layerSet == map.getPreLayers()) {
            // move from pre layers to post layers
            layerSet.removeValue(layer, true);
            // The last pre layer becomes post layer 0, the bottom of the post group, so its node
            // goes right above the action entry, and preLayer is cleared to match.
            map.getPostLayers().insert(0, layer);
            layer.preLayer = false;
            tree.remove(node);
            int nodeIndex = tree.getNodes().indexOf(actionLayer, true);
            tree.insert(nodeIndex, node);
        }
        // Runs even when nothing moved, as for the last post layer; it regenerates every node from
        // the map arrays, so those arrays decide the final order and selection.
        rebuildTree();
    }

    public void moveLayerDown(Tree.Node node) {
        if(node == actionLayer || node == lightLayer || node == shadowLayer)
            return;
        Layer layer = (Layer)node.getObject();
        if(layer.layerType == Layer.LayerType.Enemy) {
            return;
        }
        Map map = Game.world.getMap();
        Array<Layer> layerSet;
        if(map.getPreLayers().contains(layer, true)) {
            layerSet = map.getPreLayers();
        } else {
            layerSet = map.getPostLayers();
        }
        int layerIndex = layerSet.indexOf(layer, true);
        // Moving down means a lower array index, the mirror of moveLayerUp.
        int nextLayerIndex = layerIndex-1;

        if(nextLayerIndex >= 0) { // simple swap within layer Set
            Layer nextLayer = layerSet.get(nextLayerIndex);
            Tree.Node nextNode = tree.findNode(nextLayer);

            layerSet.swap(layerIndex, nextLayerIndex);
            tree.remove(node);
            int nextNodeIndex = tree.getNodes().indexOf(nextNode, true);
            // The +1 puts the node just below the neighbour it swapped with: post layers [P0, P1]
            // with P1 moved give [P1, P0], and P1's node lands under P0's.
            tree.insert(nextNodeIndex+1, node);
        } else if (nextLayerIndex < 0 && layerSet == map.getPostLayers()) {
             // move from post layers to pre layers
            layerSet.removeValue(layer, true);
            // The first post layer is appended as the last pre layer, the top of the pre group,
            // and preLayer is set; its node goes just below the action entry until the rebuild.
            map.getPreLayers().insert(map.getPreLayers().size, layer);
            layer.preLayer = true;
            tree.remove(node);
            int nodeIndex = tree.getNodes().indexOf(actionLayer, true);
            tree.insert(nodeIndex+1, node);
        }
        // As in moveLayerUp, the first pre layer has nowhere lower to go, so only the rebuild runs
        // for it.
        rebuildTree();
    }

    public void selectLayer(Layer layer) {
        Tree.Node node = tree.findNode(layer);
        // Does nothing when no node holds the layer.
        if(node != null)
            tree.getSelection().set(node);
    }

    // widen the right padding while the scroll bar is shown
    public void checkScrollbars() {
        if(container.getPrefHeight() > scrollPane.getHeight()) {
            container.padRight(4);
        } else {
            container.padRight(-3);
        }
    }

    public Tree getTree() {
        return tree;
    }

    public Array<Tree.Node> getLayers() {
        // Returns the tree's top-level nodes in display order, with the fixed light, action and
        // shadow entries included.
        return tree.getNodes();
    }

    /**
     * Drawables for the header's background line and for the divider images in both the header and
     * the tree column.
     */
    public static class LayersTreeStyle {
        public Drawable horizontalLine;
        public Drawable verticalLine;
    }

}
