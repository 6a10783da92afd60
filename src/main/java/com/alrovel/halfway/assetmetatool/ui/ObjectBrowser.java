/*
 * Builds a scrollable, collapsible browser of object sprites for the asset tool. At construction
 * it scans the modifiable gfx/objects directory for PNG files, groups them into titled folder
 * nodes, and fills each node with clickable thumbnails taken from the shared graphics atlas.
 * Clicking a thumbnail tints it red and fires a change event that bubbles up to the browser, which
 * records the owning node and that node's selection for getCurrentObjectNode. Only one node holds
 * a selection at a time, and every expand or collapse calls back into checkScrollbars.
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
import com.alrovel.halfway.editor.uitools.node.ObjectNode;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.FileRedirector;

public class ObjectBrowser extends Table {
    private Table container;
    private VerticalGroup grid;
    private ScrollPane scrollPane;

    /**
     * Atlas in which thumbnails are looked up by file name without extension.
     */
    MultiTextureAtlas objectsAtlas;

    /**
     * Maps a folder name derived from a file name to its node, so all files with the same prefix
     * land in one node; nodes holds the same nodes in insertion order for collapseAll and
     * expandAll.
     */
    private ObjectMap<String, ObjectBrowserNode> folderNodeMapping;
    private Array<ObjectBrowserNode> nodes = new Array<ObjectBrowserNode>();

    /**
     * Node whose thumbnail was last clicked, and the object selected in it; both are null until a
     * click or after clearSelection.
     */
    private ObjectBrowserNode currentNode;
    private ObjectNode currentObject;

    public ObjectBrowser() {
        folderNodeMapping = new ObjectMap<String, ObjectBrowserNode>();
        objectsAtlas = Game.assets.gfxAtlas;
        // setupObjectBrowser reads objectsAtlas, so the atlas must be assigned first.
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
        // Taking scroll focus when the pointer enters lets the mouse wheel scroll the list without
        // a click first.
        scrollPane.addListener(new InputListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                getStage().setScrollFocus(scrollPane);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        // Thumbnail clicks fire a ChangeEvent from their ObjectBrowserNode, which bubbles here
        // with that node as the actor.
        this.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(actor instanceof ObjectBrowserNode){
                    ObjectBrowserNode node = (ObjectBrowserNode)actor;
                    // Selecting in a different node first clears the old node's tint and
                    // selection, so at most one thumbnail stays red, then makes sure the new node
                    // is expanded.
                    if(node != currentNode)
                    {
                        if(currentNode != null)
                            currentNode.setSelection(null);
                        currentNode = node;
                        currentObject = currentNode.currentSelection;
                        currentNode.expand();
                    }
                    else if (node != null)
                    {
                        // A further click within the same node only refreshes the selected object.
                        currentObject = currentNode.currentSelection;
                    }
                }

            }
        });

        add(scrollPane).expand().fill().left().top();

        grid = new VerticalGroup();
        grid.align(Align.left);
        container.add(grid).fill().expand().padLeft(2).padRight(12).padBottom(5);

        nodes.clear();
        grid.clearChildren();

        // All folders are built first and then collapsed, so the browser opens showing only folder
        // titles.
        rebuildObjectBrowser();
        collapseAll();
    }

    private void rebuildObjectBrowser() {
        // If the modifiable gfx/objects location is not a directory, the browser stays empty.
        FileHandle overrideDirHandle = FileRedirector.getModifyableFile("gfx/objects");
        if(overrideDirHandle.isDirectory()){
            FileHandle[] handles = overrideDirHandle.list();
            for(int i=0; i< handles.length; i++){

                if(!handles[i].isDirectory() && handles[i].extension().equals("png")){
                    String handleName = handles[i].nameWithoutExtension();
                    // Names are expected as key#index, for example treeOak001#2; a name without a
                    // '#' gives one part and is skipped.
                    String[] split = handleName.split("#");
                    if(split.length == 1)
                        continue;

                    // Names ending in 's' or in Mask are left out of the browser.
                    if(handleName.charAt(handleName.length()-1) == 's'||
                            handleName.endsWith("Mask")){
                        continue;
                    }
                    // The part after the first '#' must parse as an int, otherwise
                    // Integer.parseInt throws NumberFormatException out of the constructor.
                    int ind = Integer.parseInt(split[1]);
                    // The folder name drops the last three characters of the key: for treeOak001#2
                    // the key treeOak001 has 10 characters, so the folder is treeOak, and
                    // treeOak001 and treeOak002 share one node.
                    String folderName = handleName.substring(0, split[0].length() - 3);
                    // Only names ending in a digit are added, which holds for treeOak001#2.
                    if(Character.isDigit(handleName.charAt(handleName.length()-1)))
                    {
                        ObjectBrowserNode node = folderNodeMapping.get(folderName, null);
                        if(node == null)
                        {
                            // Each node reports expand and collapse back to the browser so the
                            // scrollbar padding is rechecked.
                            node = new ObjectBrowserNode(folderName) {
                                @Override
                                public void onExpand() {
                                    checkScrollbars();
                                }
                            };
                            folderNodeMapping.put(folderName, node);
                            grid.addActor(node);
                            nodes.add(node);
                        }


                        TextureAtlas.AtlasRegion region = objectsAtlas.findRegion(handleName);
                        // The key is the object key, so every index of one key is merged into a
                        // single ObjectNode.
                        node.addImage(split[0], handleName, ind, region, false);
                    }
                }
            }
        }
    }

    /**
     * One collapsible folder: a clickable title row with a plus/minus icon above a grid of
     * thumbnails wrapped at about 270 pixels per row. It keeps its own red-tinted selection and
     * leaves layout reactions to subclasses through onExpand.
     */
    public static abstract class ObjectBrowserNode extends Table {
        /**
         * Summed width of the thumbnails in the current grid row, reset to zero whenever a new row
         * starts.
         */
        private int currentImageWidth = 0;
        private ObjectNode currentSelection;

        private Table title;
        private Image icon;
        private Table grid;
        private VerticalGroup container;
        /**
         * Starts true because the constructor attaches the grid; expand and collapse keep it in
         * step with whether the grid is attached.
         */
        public boolean expanded = true;

        private ObjectMap<String, ObjectNode> objectMapping = new ObjectMap<String, ObjectNode>();

        public ObjectBrowserNode(String name){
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

            // Hovering the title shows the tree selection background; a click toggles between
            // expand and collapse.
            title.addListener(new ClickListener(){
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
                    if(expanded)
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
         * The first call for an objectKey creates its thumbnail and click selection; later calls
         * with the same key only add the region and index to the existing ObjectNode.
         */
        public void addImage(String objectKey, String imageName, int index, TextureAtlas.AtlasRegion region, boolean isUnit){
            ObjectNode objNode = objectMapping.get(objectKey, null);
            if(objNode == null){

                // With isUnit false, as rebuildObjectBrowser passes it, an object counts as
                // animated when gfx/anim/objects/imageName.anim exists.
                boolean isAnim = FileRedirector.getModifyableFile(isUnit ?
                        "gfx/anim/units/" + imageName + ".anim" :
                    "gfx/anim/objects/" + imageName + ".anim").exists();
                if(isAnim){
                    // Animated regions are strips of square frames as tall as the region, and the
                    // first frame is the thumbnail: a 256x64 strip gives four 64x64 frames and a
                    // 64x64 cell.
                    TextureRegion[] sprites = region.split(region.getRegionHeight(), region.getRegionHeight())[0];
                    ObjectNode objectNodeNew = new ObjectNode(sprites[0], region, index , objectKey);
                    // Rows wrap once the running width would reach 270: three 100-pixel thumbnails
                    // give 100, then 200, and the third (200 + 100 = 300) starts a new row. The
                    // padLeft of 2 is not counted.
                    if(currentImageWidth + region.getRegionHeight() >= 270)
                    {
                        grid.row().padTop(2f);
                        currentImageWidth = 0;
                    }

                    grid.add(objectNodeNew).width(region.getRegionHeight()).height(region.getRegionHeight()).padLeft(2);
                    currentImageWidth+=region.getRegionHeight();
                    objectMapping.put(objectKey, objectNodeNew);
                    objNode = objectNodeNew;



                }
                else{
                    // Still images use the whole region as the thumbnail, sized to its full width
                    // and height.
                    ObjectNode objectNodeNew = new ObjectNode(region, region, index , objectKey);
                    if(currentImageWidth + region.getRegionWidth() >= 270)
                    {
                        grid.row().padTop(2f);
                        currentImageWidth = 0;
                    }

                    grid.add(objectNodeNew).width(region.getRegionWidth()).height(region.getRegionHeight()).padLeft(2);
                    currentImageWidth+=region.getRegionWidth();
                    objectMapping.put(objectKey, objectNodeNew);
                    objNode = objectNodeNew;
                }

                final ObjectNode objectNodeNew = objNode;
                objNode.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Clicking the already selected thumbnail does nothing and fires no event.
                        if(currentSelection == objectNodeNew)
                            return;

                        if(currentSelection != null)
                            currentSelection.setColor(Color.WHITE);
                        currentSelection = objectNodeNew;
                        currentSelection.setColor(Color.RED);
                        // Fired from this node, so the ObjectBrowser listener receives this node
                        // as the actor.
                        fire(Pools.obtain(ChangeListener.ChangeEvent.class));
                    }
                });
            }else{
                objNode.addRegion(region, index);
            }
        }

        /**
         * Only a null argument has an effect: it restores white on the selected thumbnail and
         * drops the selection; any other value leaves it as it is.
         */
        public void setSelection(String image){
            if(image == null && currentSelection != null)
            {
                currentSelection.setColor(Color.WHITE);
                currentSelection = null;
            }
        }

        public void removeImage(Image image){

        }

        /**
         * Re-adds the thumbnail grid under the title and shows the minus icon; onExpand runs on
         * both expand and collapse.
         */
        public void expand(){
            expanded = true;
            container.addActor(grid);
            icon.setDrawable(UIFactory.styles.treeStyle.minus);
            onExpand();
        }

        public void collapse(){
            expanded = false;
            // Detaching the grid hides the thumbnails and removes their height from the node's
            // preferred height.
            grid.remove();
            icon.setDrawable(UIFactory.styles.treeStyle.plus);
            onExpand();
        }

        public abstract void onExpand();
    }

    public ObjectNode getCurrentObjectNode() {
        return currentObject;
    }

    /**
     * When the content is taller than the pane, the vertical scrollbar shows, so 4 pixels of right
     * padding make room for it; otherwise the padding goes back to the -3 set at setup.
     */
    public void checkScrollbars() {
        if(container.getPrefHeight() > scrollPane.getHeight())
            container.padRight(4);
        else
            container.padRight(-3);
    }

    public void collapseAll() {
        for(ObjectBrowserNode node : nodes)
            node.collapse();
    }

    public void expandAll() {
        for(ObjectBrowserNode node : nodes)
            node.expand();
    }

    /**
     * Clears the red tint in the selected node and forgets both node and object, so
     * getCurrentObjectNode then returns null.
     */
    public void clearSelection() {
        if(currentNode != null)
            currentNode.setSelection(null);
        currentNode = null;
        currentObject = null;
    }
}
