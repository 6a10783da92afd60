/*
 * Builds a scrollable browser of unit sprites for the asset tool from the PNG files in a
 * caller-given directory, grouped into collapsible nodes by the first two '#'-separated parts of
 * each name, with one square thumbnail per file cut from the shared graphics atlas. Clicking a
 * thumbnail tints it red and fires a change event from its node. The browser's listener catches
 * it, clears any selection held by another node, and records the node and its EnemyNode for
 * getCurrentObjectNode. Expanding or collapsing a node calls checkScrollbars to adjust the right
 * padding for the scrollbar.
 */
package com.alrovel.halfway.assetmetatool.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.alrovel.halfway.assets.MultiTextureAtlas;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.node.EnemyNode;
import com.alrovel.halfway.game.Game;

public class UnitBrowser extends Table {
    private Table container;
    private VerticalGroup grid;
    private ScrollPane scrollPane;

    /**
     * Atlas searched by file name without extension.
     */
    MultiTextureAtlas enemyAtlas;

    /**
     * Maps the folder name built from a file name to its node; nodes lists them in insertion order
     * for collapseAll and expandAll.
     */
    private ObjectMap<String, EnemyBrowserNode> folderNodeMapping;
    private Array<EnemyBrowserNode> nodes = new Array<EnemyBrowserNode>();

    private EnemyBrowserNode currentNode;
    private EnemyNode currentObject;

    private FileHandle directory;
    public UnitBrowser(FileHandle directory) {
        folderNodeMapping = new ObjectMap<String, EnemyBrowserNode>();
        this.directory = directory;
        enemyAtlas = Game.assets.gfxAtlas;
        // setupObjectBrowser reads directory and enemyAtlas, so both must be set first.
        setupObjectBrowser();
        pad(0f);
        container.debug();
    }

    private void setupObjectBrowser() {
        container = new Table();
        container.padTop(3);
        container.padRight(-3);
        container.top().left();

        scrollPane = UIFactory.newScrollPane(container);
        scrollPane.setFlickScroll(false);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);
        // Taking scroll focus on pointer enter lets the mouse wheel scroll the list without a
        // click.
        scrollPane.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                getStage().setScrollFocus(scrollPane);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        // Thumbnail clicks fire a ChangeEvent from their EnemyBrowserNode, which bubbles here with
        // that node as the actor.
        this.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (actor instanceof EnemyBrowserNode) {
                    EnemyBrowserNode node = (EnemyBrowserNode) actor;
                    // Moving to another node clears the old node's red tint, so only one thumbnail
                    // is selected, then expands the new node.
                    if (node != currentNode) {
                        if (currentNode != null)
                            currentNode.setSelection(null);
                        currentNode = node;
                        currentObject = currentNode.currentSelection;
                        currentNode.expand();
                    } else if (node != null) {
                        // A click within the current node only updates the selected unit.
                        currentObject = currentNode.currentSelection;
                    }
                }

            }
        });

        add(scrollPane).expand().fill().left().top();

        grid = new VerticalGroup();
        grid.align(Align.left);
        container.add(grid).fill().expand().padLeft(2).padRight(12).padBottom(5);

        // Nodes are built and then all collapsed, so only folder titles show at first.
        rebuildEnemyBrowser();
        collapseAll();
    }

    private void rebuildEnemyBrowser() {
        nodes.clear();
        grid.clearChildren();
        if (directory.isDirectory()) {
            FileHandle[] handles = directory.list();
            for (int i = 0; i < handles.length; i++) {

                if (!handles[i].isDirectory() && handles[i].extension().equals("png")) {
                    String handleName = handles[i].nameWithoutExtension();
                    // Names must contain a '#' to be listed; those ending in Mask are skipped.
                    String[] split = handleName.split("#");
                    if (split.length == 1)
                        continue;

                    if (handleName.endsWith("Mask")) {
                        continue;
                    }
                    // The folder name joins the first two parts without the '#': goblin#walk
                    // becomes goblinwalk, and any further parts are ignored, so goblin#walk#2
                    // lands in the same node.
                    String folderName = split[0] + split[1];
                    {
                        EnemyBrowserNode node = folderNodeMapping.get(folderName, null);
                        if (node == null) {
                            // Each node tells the browser about expand and collapse so the
                            // scrollbar padding is rechecked.
                            node = new EnemyBrowserNode(folderName) {
                                @Override
                                public void onExpand() {
                                    checkScrollbars();
                                }
                            };
                            folderNodeMapping.put(folderName, node);
                            grid.addActor(node);
                            nodes.add(node);
                        }


                        TextureAtlas.AtlasRegion region = enemyAtlas.findRegion(handleName);
                        // The region is cut into square frames as tall as it is, and row 0 holds
                        // them: a 256x64 region gives four 64x64 frames, while a region narrower
                        // than it is tall gives none and is skipped below.
                        TextureRegion[] sprites = region.split(region.getRegionHeight(), region.getRegionHeight())[0];

                        // Only the first frame is shown, keyed by the full file name, so each file
                        // gets its own thumbnail.
                        if (sprites.length > 0)
                            node.addImage(handleName, sprites[0]);
                    }
                }
            }
        }
    }

    /**
     * One collapsible folder with a hover-highlighted title and a plus/minus icon above a grid of
     * thumbnails wrapped at about 270 pixels per row; it keeps its own red selection and leaves
     * expand and collapse reactions to onExpand.
     */
    public static abstract class EnemyBrowserNode extends Table {
        /**
         * Width used so far in the current grid row; reset when a row is started.
         */
        private int currentImageWidth = 0;
        private EnemyNode currentSelection;

        private Table title;
        private Image icon;
        private Table grid;
        private VerticalGroup container;
        /**
         * True from the start because the constructor attaches the grid.
         */
        public boolean expanded = true;

        private ObjectMap<String, EnemyNode> objectMapping = new ObjectMap<String, EnemyNode>();

        public EnemyBrowserNode(String name) {
            title = new Table();
            grid = new Table();
            container = new VerticalGroup();
            container.align(Align.left);

            final Table titlebar = UIFactory.newPaddedLabel(name, 0, 0, 0, 2);

            icon = new Image(UIFactory.styles.treeStyle.minus);
            this.add(title).left();
            title.add(icon).padRight(1f).padLeft(2f).left();
            title.setTouchable(Touchable.enabled);
            title.add(titlebar).padLeft(3).padRight(3).left();
            this.pad(2);

            // A click on the title toggles the grid; entering and leaving swap the highlight
            // background.
            title.addListener(new ClickListener() {
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    setBackground(UIFactory.styles.treeStyle.selection);
                    pad(2);
                    super.enter(event, x, y, pointer, fromActor);
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    setBackground((Drawable) null);
                    pad(2);

                    super.exit(event, x, y, pointer, toActor);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (expanded)
                        collapse();
                    else
                        expand();
                }
            });
            grid.padTop(3);
            container.addActor(grid);
            this.row();
            this.add(container).spaceBottom(4f).fill().expand().left();

            title.debug();
        }

        /**
         * A key seen before is ignored; a new key gets an EnemyNode cell sized to the image and a
         * click listener for selection.
         */
        public void addImage(String objectKey, TextureRegion image) {
            EnemyNode objNode = objectMapping.get(objectKey, null);
            if (objNode == null) {
                final EnemyNode objectNodeNew = new EnemyNode(image, objectKey);
                objectMapping.put(objectKey, objectNodeNew);
                // With 64-pixel frames the running width goes 64, 128, 192, 256, and the fifth
                // gives 256 + 64 = 320 >= 270, so four frames fit per row.
                if (currentImageWidth + image.getRegionWidth() >= 270) {
                    grid.row().padTop(2f);
                    currentImageWidth = 0;
                }

                grid.add(objectNodeNew).width(image.getRegionWidth())
                        .height(image.getRegionHeight())
                        .padLeft(2);

                currentImageWidth += image.getRegionWidth();

                objNode = objectNodeNew;

                objNode.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Re-clicking the selected thumbnail changes nothing and fires no event.
                        if (currentSelection == objectNodeNew)
                            return;

                        if (currentSelection != null)
                            currentSelection.setColor(Color.WHITE);
                        currentSelection = objectNodeNew;
                        currentSelection.setColor(Color.RED);
                        // Fired from the node, so the UnitBrowser listener sees this node as the
                        // actor and reads the new currentSelection.
                        fire(Pools.obtain(ChangeListener.ChangeEvent.class));
                    }
                });
            }
        }

        /**
         * Only null clears the selection and its red tint; other arguments are ignored.
         */
        public void setSelection(String image) {
            if (image == null && currentSelection != null) {
                currentSelection.setColor(Color.WHITE);
                currentSelection = null;
            }
        }

        public void removeImage(Image image) {

        }

        public void expand() {
            expanded = true;
            // Reattaches the grid and shows the minus icon, while collapse detaches it and shows
            // plus; both end in onExpand.
            container.addActor(grid);
            icon.setDrawable(UIFactory.styles.treeStyle.minus);
            onExpand();
        }

        public void collapse() {
            expanded = false;
            grid.remove();
            icon.setDrawable(UIFactory.styles.treeStyle.plus);
            onExpand();
        }

        public abstract void onExpand();
    }

    public EnemyNode getCurrentObjectNode() {
        return currentObject;
    }

    /**
     * Adds 4 pixels of right padding when the content is taller than the pane, leaving room for
     * the scrollbar, and otherwise goes back to -3.
     */
    public void checkScrollbars() {
        if (container.getPrefHeight() > scrollPane.getHeight())
            container.padRight(4);
        else
            container.padRight(-3);
    }

    public void collapseAll() {
        for (EnemyBrowserNode node : nodes)
            node.collapse();
    }

    public void expandAll() {
        for (EnemyBrowserNode node : nodes)
            node.expand();
    }

    /**
     * Drops the selection in the current node and forgets both node and unit, so
     * getCurrentObjectNode returns null.
     */
    public void clearSelection() {
        if (currentNode != null)
            currentNode.setSelection(null);
        currentNode = null;
        currentObject = null;
    }
}
