/*
 * Shows the light images from the gfx/lights folder as collapsible sections of clickable
 * thumbnails. Each PNG name is split on '#': the part before it names the image and the part after
 * gives an integer scale, and the image part without its last three characters names the section.
 * Clicking a thumbnail marks it red and fires a ChangeEvent from its section; the browser's
 * listener then records that section and object as current and clears the previous section's
 * selection, so at most one thumbnail is selected. Every section starts collapsed.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
import com.alrovel.halfway.editor.uitools.node.ObjectNode;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.FileRedirector;

public class LightBrowser extends Table {
    private Table container;
    private VerticalGroup grid;
    private ScrollPane scrollPane;
    MultiTextureAtlas lightAtlas;
    /**
     * Maps each section's base name to its section, so files sharing a base name fill one section.
     */
    private ObjectMap<String, LightBrowserNode> folderNodeMapping;
    /**
     * Keeps the sections in creation order for collapseAll and expandAll.
     */
    private Array<LightBrowserNode> nodes = new Array<LightBrowserNode>();
    private LightBrowserNode currentNode;
    private ObjectNode currentObject;

    public LightBrowser() {
        super();
        folderNodeMapping = new ObjectMap<String, LightBrowserNode>();

        lightAtlas = Game.assets.gfxAtlas;

        setupObjectBrowser();
        pad(0);

        container.debug();
    }

    private void setupObjectBrowser() {
        container = new Table();
        container.padTop(3f);
        container.padRight(-3f);
        container.top().left();

        scrollPane = UIFactory.newScrollPane(container);
        scrollPane.setFlickScroll(false);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.addListener(new InputListener() {
            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Gives this pane scroll focus when the pointer enters it, so the wheel scrolls it
                // without a click.
                getStage().setScrollFocus(scrollPane);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        // An image was selected in a node: make that node current, deselect the previous one and take over its selection
        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if( actor instanceof LightBrowserNode ) {
                    LightBrowserNode node = (LightBrowserNode )actor;
                    if( node != currentNode ) {
                        if( currentNode != null )
                            currentNode.setSelection(null);

                        currentNode = node;
                        // Takes the clicked object from the node's private field, which the
                        // enclosing class can read.
                        currentObject = currentNode.currentSelection;
                        currentNode.expand();
                    }
                    else if( node != null ) // Same node clicked again, just update the object
                        currentObject = currentNode.currentSelection;
                }
            }
        });
        add(scrollPane).expand().fill().left().top();

        grid = new VerticalGroup();
        grid.align(Align.left);

        container.add(grid).fill().expand().padLeft(2).padRight(12).padBottom(5);

        rebuildLightBrowser();
        // Sections are built expanded, so they are collapsed right after being filled.
        collapseAll();

    }

    private void rebuildLightBrowser() {
        nodes.clear();
        grid.clearChildren();

        FileHandle folderHandle = FileRedirector.getModifyableFile("gfx/lights");

        if (folderHandle.isDirectory()) {
            FileHandle files[] = folderHandle.list();

            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()                //won't handle directories
                        && files[i].extension().equals("png")) {

                    String name = files[i].nameWithoutExtension();
                    // "torch_01#2" splits into "torch_01" and "2"; names without '#' are skipped,
                    // and a non-integer scale part makes parseInt throw NumberFormatException.
                    String split[] = name.split("#");
                    if( split.length == 1 )
                        continue;
                    int scaleAmount = Integer.parseInt(split[1]);
                    // Cuts the full name at the image part's length minus three, so "torch_01#2"
                    // gives "torch".
                    String baseName = name.substring(0, split[0].length() - 3);

                    // This tests the last character of the full name, which is the last digit of
                    // the scale part.
                    if(Character.isDigit(name.charAt(name.length()-1))) {
                        LightBrowserNode node = folderNodeMapping.get(baseName, null);
                        if(node == null) {
                            node = new LightBrowserNode(baseName) {
                                @Override
                                public void onExpand() {
                                    checkScrollbars();
                                }
                            };
                            folderNodeMapping.put(baseName, node);
                            grid.addActor(node);
                            nodes.add(node);
                        }

                        // The region is found by the full name, scale suffix included.
                        TextureAtlas.AtlasRegion region = lightAtlas.findRegion(name);
                        node.addImage(split[0], scaleAmount, region);

                    }
                }
            }
        }
    }

    public ObjectNode getCurrentObjectNode() {
        return currentObject;
    }

    public void checkScrollbars() {
        // With the scroll bar showing, the right padding changes from -3 to 4.
        if(container.getPrefHeight() > scrollPane.getHeight())
            container.padRight(4);
        else
            container.padRight(-3f);
    }

    public void collapseAll() {
        for( LightBrowserNode node : nodes ) {
            node.collapse();
        }
    }

    public void expandAll() {
        for( LightBrowserNode node : nodes ) {
            node.expand();
        }
    }

    /**
     * Whitens the current thumbnail and forgets both the current section and object, so
     * getCurrentObjectNode returns null afterwards.
     */
    public void clearSelection() {
        if( currentNode != null )
            currentNode.setSelection(null);
        currentNode = null;
        currentObject = null;
    }

    /**
     * A section with a title row (plus/minus icon and label) above a table of thumbnails. The
     * thumbnail table sits in a vertical group and is removed on collapse and re-added on expand.
     * Subclasses supply onExpand, which runs after both.
     */
    public abstract static class LightBrowserNode extends Table {
        /**
         * Running width of the thumbnail row being filled; it counts region widths only, not the 2
         * of left padding per cell.
         */
        private int currentImageWidth = 0;
        private ObjectNode currentSelection;
        private Table title;
        private Image icon;
        private Table grid;
        private VerticalGroup container;
        public boolean expanded = true;

        /**
         * Maps an image name to its thumbnail, so regions sharing a name before '#' stack onto one
         * ObjectNode.
         */
        private ObjectMap<String, ObjectNode> objectMapping;

        public LightBrowserNode( String name ) {
            objectMapping = new ObjectMap<String, ObjectNode>();

            title = new Table();
            grid = new Table();
            container = new VerticalGroup();
            container.align(Align.left);

            Table label = UIFactory.newPaddedLabel(name, 0, 0, 0, 2);
            icon = new Image(UIFactory.styles.treeStyle.minus);

            add(title).left();
            title.add(icon).padRight(1).padLeft(2).left();
            title.setTouchable(Touchable.enabled);
            title.add(label).padLeft(3).padRight(3).left();
            pad(2);
            title.addListener(new ClickListener() {
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    setBackground(UIFactory.styles.treeStyle.selection);
                    // Padding is set again after each background change so the title keeps a
                    // padding of 2 with or without the highlight.
                    pad(2);
                    super.enter(event, x, y, pointer, fromActor);
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    setBackground((Drawable)null);
                    pad(2);
                    super.exit(event, x, y, pointer, fromActor);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(expanded)
                        collapse();
                    else
                        expand();
                }
            });

            grid.padTop(3f);
            container.addActor(grid);
            row();
            add(container).spaceBottom(4f).fill().expand().left();

            title.debug();
        }

        public abstract void onExpand();

        /**
         * A new name adds a thumbnail and its click handler; a known name only adds the region and
         * scale to the existing thumbnail.
         */
        public void addImage( final String name, int scale, TextureAtlas.AtlasRegion region ) {
            ObjectNode image = objectMapping.get(name, null);
            if( image == null ) {
                final ObjectNode objectNodeNew = new ObjectNode(region, region, scale, name);
                objectMapping.put(name, objectNodeNew);
                // Wraps before a row would reach 270: with widths 100 and 100 placed, a third 100
                // gives 300, so it starts a new row with 2 of top padding.
                if( currentImageWidth + region.getRegionWidth() >= 270 ) {
                    grid.row().padTop(2);
                    currentImageWidth = 0;
                }
                grid.add(objectNodeNew).width(region.getRegionWidth()).height(region.getRegionHeight()).padLeft(2);
                currentImageWidth += region.getRegionWidth();

                objectNodeNew.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Clicking the already selected thumbnail does nothing and fires no event.
                        if( currentSelection == objectNodeNew )
                            return;
                        if( currentSelection != null ) {
                            currentSelection.setColor(Color.WHITE);
                        }
                        currentSelection = objectNodeNew;
                        currentSelection.setColor(Color.RED);

                        // fire is called on the section, so the event's target is the section and
                        // it bubbles up to the browser's listener.
                        fire(Pools.obtain(ChangeListener.ChangeEvent.class));
                    }
                });
            } else
                image.addRegion(region, scale);

        }

        public void removeImage(Image image) {
        }

        /**
         * Only a null argument has an effect: it whitens the current thumbnail and clears the
         * selection.
         */
        public void setSelection( String selection ) {
            if( selection == null && currentSelection != null ) {
                currentSelection.setColor(Color.WHITE);
                currentSelection = null;
            }
        }

        public void expand() {
            expanded = true;
            // Re-adding the thumbnail table is what makes the section show its contents again.
            container.addActor(grid);
            icon.setDrawable(UIFactory.styles.treeStyle.minus);
            onExpand();
        }
        public void collapse() {
            expanded = false;
            grid.remove();
            icon.setDrawable(UIFactory.styles.treeStyle.plus);
            // Called after collapsing too, so the browser rechecks its scroll bars after any
            // height change.
            onExpand();
        }
    }



}
