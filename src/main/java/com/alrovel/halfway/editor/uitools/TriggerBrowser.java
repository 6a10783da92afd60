/*
 * Builds a vertically scrolling tree with four folders: Misc. Triggers, Listeners, Actions and
 * Data. It puts a TriggerNode for each entry of TriggersList.triggersList into the folder that
 * matches the trigger's type. Expanding or collapsing a folder calls checkScrollbars, which
 * adjusts the right padding to the pane height. Callers read the user's choice through
 * getCurrentNode or getCurrentTriggerNode, which look at the tree's selection.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.editor.uitools.node.FolderNode;
import com.alrovel.halfway.editor.uitools.node.TileNode;
import com.alrovel.halfway.editor.uitools.node.TriggerNode;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggersList;

/**
 * <h1>Trigger Browser</h1>
 * A tree of all known triggers, sorted into folders by trigger type.
 */
public class TriggerBrowser extends Table {

    public enum NodeType {
        Tile,
        Decal,
        Object,
        None
    }

    private Table container;

    private Tree tree;
    private ScrollPane scrollPane;

    public TriggerBrowser() {
        setupTree();
        pad(0);
    }

    private void setupTree() {
        container = new Table();
        container.padTop(3);
        container.padRight(-3);
        container.top().left();

        scrollPane = UIFactory.newScrollPane(container);
        scrollPane.setFlickScroll(false);
        scrollPane.setFadeScrollBars(false);
        // Horizontal scrolling is turned off and vertical scrolling is left on.
        scrollPane.setScrollingDisabled(true, false);
        // Taking scroll focus on hover lets the mouse wheel work without a click first.
        scrollPane.addListener(new InputListener()
        {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                getStage().setScrollFocus(scrollPane);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        add(scrollPane).expand().fill().left().top();

        tree = UIFactory.newTree();
        tree.setYSpacing(0);
        tree.setPadding(4);
        tree.setIconSpacing(4,4);

        // As a capture listener, it receives pointer events on their way down to the tree's nodes,
        // before the nodes' own listeners.
        tree.addCaptureListener(new ClickListener(){
            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
                final Tree.Node overNode = tree.getOverNode();

                if(overNode != null && overNode instanceof TileNode) {
                }
                return super.mouseMoved(event, x, y);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                final Tree.Node overNode = tree.getOverNode();

                if(overNode != null && overNode instanceof TileNode) {
                }
                super.clicked(event, x, y);
            }

        });

        container.add(tree).fill().expand().padLeft(2).padRight(5);
        rebuildTree();
    }

    private void rebuildTree() {
        // Clearing first keeps a rebuild from adding the folders twice.
        tree.clearChildren();
        FolderNode miscFolder = addFolder("Misc. Triggers");
        FolderNode listenersFolder = addFolder("Listeners");
        FolderNode actionsFolder = addFolder("Actions");
        FolderNode dataFolder = addFolder("Data");

        // A trigger whose type is none of the four checked below is not placed in any folder.
        for(int i = 0; i < TriggersList.triggersList.size; i++) {
            Trigger trigger = TriggersList.triggersList.get(i);
            TriggerNode triggerNode = new TriggerNode(UIFactory.newPaddedLabel(trigger.getName(), 0,0,0,2) ,trigger);
            triggerNode.setIcon(UIFactory.styles.eventIcon);
            if (trigger.type == Trigger.TriggerType.Misc) {
                miscFolder.add(triggerNode);
            } else if (trigger.type == Trigger.TriggerType.Action) {
                actionsFolder.add(triggerNode);
            } else if (trigger.type == Trigger.TriggerType.Listener) {
                listenersFolder.add(triggerNode);
            } else if (trigger.type == Trigger.TriggerType.Data) {
                dataFolder.add(triggerNode);
            }
        }
    }

    /**
     * Folders are added to the tree root in call order, which fixes their order on screen. They
     * are not selectable, so clicking a folder does not change the selection. Their onExpand
     * checks the scrollbar padding again.
     */
    private FolderNode addFolder(String title) {
        FolderNode node = new FolderNode(UIFactory.newPaddedLabel(title, 0,0,0,2)){
            @Override
            public void onExpand() {
                checkScrollbars();
            }};

        node.setIcon(UIFactory.styles.folderIcon);
        node.setSelectable(false);
        tree.add(node);
        return node;
    }

    /**
     * Compares the tree's preferred height with the pane's height to choose the right padding.
     */
    public void checkScrollbars(){
        if(container.getPrefHeight() > scrollPane.getHeight()) {
            container.padRight(-5);
        }else{
            container.padRight(-3);
        }
    }

    /**
     * @return the current selected Tree.Node
     */
    public Tree.Node getCurrentNode() {
        return tree.getSelection().first();
    }

    /**
     * Returns null when nothing is selected; otherwise it casts the first selected node to
     * TriggerNode.
     */
    public TriggerNode getCurrentTriggerNode() {
        if(tree.getSelection().size() > 0) {
            return ((TriggerNode)tree.getSelection().first());
        }else{
            return null;
        }
    }

}
