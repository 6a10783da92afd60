/*
 * Shows a vertically scrolling, single-selection tree inside a dark rounded panel, filled either
 * from an array of game items or with map layer nodes. rebuildTree stores the given item array and
 * repopulates the tree from it, and addItem and removeItem change that same array and then
 * rebuild. addLayer, removeLayer and selectLayer work on layer nodes directly. Each node is built
 * with a hook that rechecks the scroll bar padding when it expands, and the padding is also
 * rechecked after each batch of nodes is added.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.editor.uitools.node.FolderNode;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.ObjectLayer;

public class ItemList extends Table {

    private Table container;
    private Tree tree;
    private ScrollPane scrollPane;
    public Table topBar;
    /**
     * The array last passed to rebuildTree, null until then, so addItem and removeItem need a
     * prior rebuildTree call.
     */
    private Array<Item> items;

    public ItemList(ItemListStyle style) {
        pad(0);
        top().left();
        setupTree();
        setBackground(UIFactory.styles.darkRoundedBg);
    }

    private void setupTree() {
        container = new Table();
        container.padTop(0);
        // Starts at the same -3 right padding that checkScrollbars uses when no scroll bar is
        // needed.
        container.padRight(-3);
        container.top().left();
        scrollPane = UIFactory.newScrollPane(container);
        scrollPane.setFlickScroll(false);
        scrollPane.setFadeScrollBars(false);
        // Horizontal scrolling is off and vertical scrolling is on, so the list only scrolls up
        // and down.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Handing the stage's scroll focus to the pane when the pointer enters lets the
                // mouse wheel scroll it without a click first.
                getStage().setScrollFocus(scrollPane);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        add(scrollPane).expand().fill().left().top().padRight(2);
        tree = UIFactory.newTree();
        // Only one node can be selected at a time.
        tree.getSelection().setMultiple(false);
        tree.setYSpacing(2);
        tree.setPadding(-10);
        tree.setIconSpacing(4,4);
        container.add(tree).fill().expand().padLeft(2).padRight(5).padTop(3);
    }

    public void rebuildTree(Array<Item> items) {
        this.items = items;
        tree.clearChildren();
        addItemsToTree(items);
    }

    private void addItemsToTree(Array<Item> items) {
        // Walks the array from its end, so the last item appears at the top of the tree.
        for(int i = items.size-1; i >= 0; i--) {
            final Item item = items.get(i);
            // Items with groupId -1 show only their name; otherwise the group is prefixed, so
            // groupId 3 and name Pistol give the label 3: Pistol.
            FolderNode layerNode = new FolderNode(UIFactory.newPaddedLabel(item.groupId == -1 ? item.name : item.groupId + ": " + item.name, 0, 0, 0, 2)) {
                @Override
                public void onExpand() {
                    checkScrollbars();
                }
            };
            layerNode.setObject(item);
            // Weapons, plain items and ammunition get their matching small icon; any other type is
            // left without one.
            if(item.itemType == Item.ItemType.Weapon) {
                layerNode.setIcon(Game.assets.uiLibrary.weaponIconSmall);
            } else if(item.itemType == Item.ItemType.Item) {
                layerNode.setIcon(Game.assets.uiLibrary.itemIconSmall);
            } else if(item.itemType == Item.ItemType.Ammunition) {
                layerNode.setIcon(Game.assets.uiLibrary.ammunitionIconSmall);
            }
            tree.add(layerNode);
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
        // The index counts top-level nodes, so addLayer(layer), which passes 0, puts the node at
        // the top.
        tree.insert(index, layerNode);

        ActorSwitch visibilitySwitch = UIFactory.newActorVisibilitySwitch();
        visibilitySwitch.setPosition(-42, 8);
        // The switch starts on only when the layer is already visible, and each click flips
        // layer.visible.
        if(layer.visible)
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
        tree.findNode(layer).remove();
    }

    public void selectLayer(Layer layer) {
        Tree.Node node = tree.findNode(layer);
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
        return tree.getNodes();
    }

    public static class ItemListStyle {
        public Drawable horizontalLine;
        public Drawable verticalLine;
    }

    public void removeItem(Item item) {
        // Removes by identity from the stored array, which is the same array object passed to
        // rebuildTree, so the caller sees the change too.
        items.removeValue(item, true);
        rebuildTree(items);
        tree.getSelection().clear();
    }

    public void addItem(Item item) {
        // Appends to the stored array; because nodes are built from the end, the new item shows at
        // the top after the rebuild.
        items.add(item);
        rebuildTree(items);
        tree.getSelection().clear();
    }
}
