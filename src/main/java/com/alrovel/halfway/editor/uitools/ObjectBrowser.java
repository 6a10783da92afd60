/*
 * Builds a scrollable, collapsible browser of images found on disk, arranged in named groups, from
 * which one object can be selected. Construction scans the object image folder and the player unit
 * folder. It turns each qualifying PNG name into a group key and an entry key, and fills the
 * groups with icons taken from the shared graphics atlas; an entry that has an animation file
 * shows only its first frame. Clicking an icon highlights it and fires a change event from its
 * group, and the browser catches that event to track one current group and one current object,
 * clearing the highlight in the group chosen before. Expanding or collapsing a group re-checks
 * whether the content overflows the scroll pane and adjusts the right padding.
 */
package com.alrovel.halfway.editor.uitools;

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
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.assets.MultiTextureAtlas;
import com.alrovel.halfway.assets.SuperAnimation;
import com.alrovel.halfway.editor.uitools.node.ObjectNode;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.FileRedirector;

public class ObjectBrowser extends Table{
	private Table container;
	private VerticalGroup grid;
	private ScrollPane scrollPane;
	/**
	 * Atlas holding every icon region; it is read from the game assets, so those must be loaded
	 * before construction.
	 */
	MultiTextureAtlas objectsAtlas;

	/**
	 * Group key to group, shared by both folder scans, so equal keys from either folder fill the
	 * same group.
	 */
	private ObjectMap<String,ObjectBrowserNode> folderNodeMapping;
    /**
     * Groups in creation order, walked by collapseAll and expandAll.
     */
    private Array<ObjectBrowserNode> nodes = new Array<ObjectBrowserNode>();

	/** Currently selected node */
	private ObjectBrowserNode currentNode;
	/**
	 * Entry last picked in currentNode; null until a pick or after clearSelection.
	 */
	private ObjectNode currentObject;
	/**************************************************************************************/
    public ObjectBrowser () {
        folderNodeMapping = new ObjectMap<String, ObjectBrowserNode>();
        objectsAtlas = Game.assets.gfxAtlas;
        // Must run before container.debug below, since it creates container.
        setupObjectBrowser();
        pad(0);
        container.debug();
    }
	/**************************************************************************************/
    private void setupObjectBrowser() {
        container = new Table();

        container.padTop(3);
        container.padRight(-3);
        container.top().left();
        scrollPane = UIFactory.newScrollPane(container);
        // The pane scrolls vertically only, with bars always shown and no drag-to-scroll.
        scrollPane.setFlickScroll(false);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.addListener(new InputListener(){
            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Giving the pane scroll focus on hover lets the mouse wheel scroll it without a
                // click first.
                getStage().setScrollFocus(scrollPane);
                super.enter(event, x, y, pointer, fromActor);
            }
        });

        // Change events fired by an icon click bubble up to here with that icon's group as the
        // target actor.
        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(actor instanceof ObjectBrowserNode) {
                    ObjectBrowserNode node = (ObjectBrowserNode) actor;
                    // Switching groups clears the old group's highlight first, so through this
                    // path only one icon across all groups stays red.
                    if (node != currentNode) {
                        if (currentNode != null) {
                            currentNode.setSelection(null);
                        }
                        currentNode = node;
	                    currentObject = currentNode.currentSelection;
                        // The newly chosen group is also opened, which reruns checkScrollbars
                        // through onExpand.
                        currentNode.expand();
                    }else if(node != null){
	                    // Same group as before: only the picked entry may have changed.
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
        // Objects are scanned before players, so object groups come first in the list.
        rebuildObjectBrowser();
        rebuildPlayerBrowser();
        // Groups are built expanded; this leaves every group closed at start.
        collapseAll();
    }
	/**************************************************************************************/

    private void rebuildObjectBrowser() {
        // A path that is not a directory yields no groups.
        FileHandle file = FileRedirector.getModifyableFile("gfx/objects");
        if(file.isDirectory()){
            FileHandle[] files = file.list();
            for(int i=0; i<files.length; i++){
                if( ! files[i].isDirectory() && files[i].extension().equals("png")){
                    String fileName = files[i].nameWithoutExtension();
                    String[] splitName = fileName.split("#");
                    // Eliminate all the files without #
                    if( splitName.length == 1)
                        continue;

                    // Eliminate all the mask files (they've got 's' - mask, and they've got Mask in their name
                    if(fileName.charAt(fileName.length()-1) == 's' || fileName.endsWith("Mask"))
                        continue;

                    // The part after the first '#' must parse as an integer, otherwise parseInt
                    // throws NumberFormatException.
                    int index = Integer.parseInt(splitName[1]);
                    // The group key drops the last three characters of the part before '#', e.g.
                    // abcdefg#2 gives abcd; that part needs at least three characters.
                    String name = fileName.substring(0, splitName[0].length() - 3);
                    char lastChar = fileName.charAt(fileName.length()-1);
                    // Only names ending in a digit are added.
                    if(Character.isDigit(lastChar)) {
                        ObjectBrowserNode node = folderNodeMapping.get(name, null);
                        if (node == null) {
                            node = new ObjectBrowserNode(name) {
                                @Override
                                public void onExpand() {
                                    checkScrollbars();
                                }
                            };
                            folderNodeMapping.put(name, node);
                            grid.addActor(node);
                            nodes.add(node);

                        }
                        TextureAtlas.AtlasRegion region = objectsAtlas.findRegion(fileName);
                        // Entries are keyed by the whole part before '#', so files differing only
                        // after '#' join one entry with several indexed regions.
                        node.addImage(splitName[0], fileName, index, region, false);
                    }
                }
            }
        }
    }

    private void rebuildPlayerBrowser() {
        FileHandle file = FileRedirector.getModifyableFile("gfx/units/player");
        if(file.isDirectory()){
            FileHandle[] files = file.list();
            for(int i=0; i<files.length; i++){
                if( ! files[i].isDirectory() && files[i].extension().equals("png")){
                    String fileName = files[i].nameWithoutExtension();
                    String[] splitName = fileName.split("#");
                    // Eliminate all the files without #
                    if( splitName.length == 1)
                        continue;

                    // Only idle images become player entries; their whole part before '#' is both
                    // group and entry key, and each uses index 0.
                    if( ! splitName[1].equals("Idle"))
                        continue;

                    String name = splitName[0];

                    ObjectBrowserNode node = folderNodeMapping.get(name, null);
                    if (node == null) {
                        node = new ObjectBrowserNode(name) {
                            @Override
                            public void onExpand() {
                                checkScrollbars();
                            }
                        };
                        folderNodeMapping.put(name, node);
                        grid.addActor(node);
                        nodes.add(node);
                    }
                    TextureAtlas.AtlasRegion region = objectsAtlas.findRegion(fileName);
                    // isPlayer makes addImage look for the animation under the units folder
                    // instead of the objects folder.
                    node.addImage(splitName[0], fileName, 0, region, true);
                }
            }
        }
    }
	/**************************************************************************************/
    public ObjectNode getCurrentObjectNode() {
        return currentObject;
    }
	/**************************************************************************************/
    public void checkScrollbars() {
        // When the groups are taller than the pane the vertical bar is in use, so the right
        // padding grows from -3 to 4.
        if(container.getPrefHeight() > scrollPane.getHeight()){
            container.padRight(4);
        }else
            container.padRight(-3);
    }
	/**************************************************************************************/
    public void collapseAll(){
        for(ObjectBrowserNode node : nodes)
            node.collapse();
    }
	/**************************************************************************************/
    public void expandAll(){
        for(ObjectBrowserNode node : nodes)
            node.expand();
    }
    /**
     * Drops the highlight in the current group and forgets both the group and the object, so
     * getCurrentObjectNode returns null afterwards.
     */
    public void clearSelection(){
        if(currentNode != null){
            currentNode.setSelection(null);
        }
        currentNode = null;
        currentObject = null;
    }
	/**************************************************************************************/
    public abstract static class ObjectBrowserNode extends Table{
        /**
         * Width of the icons already in the current grid row, used to wrap rows at 270 units.
         */
        private int currentImageWidth = 0;
        /**
         * Icon of this group highlighted in red, or null.
         */
        private ObjectNode currentSelection;
        private Table title;
        private Image icon;
        private Table grid;
        private VerticalGroup container;
        /**
         * Starts true with the grid attached; expand and collapse keep it in step with whether
         * grid sits in container.
         */
        public boolean expanded = true;
        /**
         * Entry key to its icon, so later files with the same key only add regions.
         */
        private ObjectMap<String, ObjectNode> objectMapping = new ObjectMap<String, ObjectNode>();

        public ObjectBrowserNode(String name){
            title = new Table();
            grid = new Table();
            container = new VerticalGroup();
            container.align(Align.left);

            Table table = UIFactory.newPaddedLabel(name, 0, 0, 0, 2);
            icon =  new Image(UIFactory.styles.treeStyle.minus);
            add(title).left();
            title.add(icon).padRight(1).padLeft(2).left();
            // A table otherwise passes touches only to its children; enabling it lets the title
            // row itself take clicks and hover.
            title.setTouchable(Touchable.enabled);
            title.add(table).padLeft(3).padRight(3).left();
            pad(2);

            title.addListener(new ClickListener(){
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    // Hover highlights the whole group; setBackground can reset padding to the
                    // drawable's insets, so pad(2) is reapplied to keep the layout still.
                    setBackground(UIFactory.styles.treeStyle.selection);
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
                    // Each click on the title toggles between open and closed.
                    if(expanded)
                        collapse();
                    else
                        expand();
                }
            });

            grid.padTop(3);
            container.addActor(grid);

            row();
            add(container).spaceBottom(4).fill().expand().left();
            title.debug();
        }

        public void addImage(String baseName, String fileNameWithIndex, int index, TextureAtlas.AtlasRegion region, boolean isPlayer){
            // A new entry key gets an icon placed in the grid, while a known key only hands the
            // extra region and index to its existing ObjectNode.
            ObjectNode node = objectMapping.get(baseName, null);
            if(node == null){
                boolean hasAnimation = false;
                FileHandle animFile;
                if(isPlayer){
                    animFile = FileRedirector.getFile("gfx/anim/units/" + fileNameWithIndex + ".anim");
                }else{
                    animFile = FileRedirector.getFile("gfx/anim/objects/" + fileNameWithIndex + ".anim");
                }
                // The presence of an animation file decides whether the region is treated as a
                // strip of frames.
                if(animFile.exists())
                    hasAnimation = true;

                ObjectNode objectNode;

                if(hasAnimation){
                    SuperAnimation.AnimationDescription anim = Assets.loadAnimationDescription(animFile);
                    // The region is cut into equal frames by the number of frame durations, e.g.
                    // 128 wide with 4 durations gives 32-wide frames; the first frame becomes the
                    // icon and the full strip is still passed on.
                    TextureRegion[] splitIcons = region.split(region.getRegionWidth() / anim.frameDurations.length, region.getRegionHeight())[0];
                    objectNode = new ObjectNode(splitIcons[0], region, index, baseName);
                    // Wraps before a row reaches 270: with 200 used and an 80-wide icon, 280 >=
                    // 270 starts a new row, the count restarts at 0 and then holds 80.
                    if(currentImageWidth + region.getRegionWidth() / anim.frameDurations.length >= 270){
                        grid.row().padTop(2);
                        currentImageWidth = 0;
                    }
                    grid.add(objectNode).width(region.getRegionWidth() / anim.frameDurations.length).height(region.getRegionHeight()).padLeft(2);
                    currentImageWidth += region.getRegionWidth() / anim.frameDurations.length;
                }else{
                    // Without animation the whole region serves as both icon and image.
                    objectNode = new ObjectNode(region, region, index, baseName);
                    if(currentImageWidth + region.getRegionWidth() >= 270){
                        grid.row().padTop(2);
                        currentImageWidth = 0;
                    }
                    grid.add(objectNode).width(region.getRegionWidth()).height(region.getRegionHeight()).padLeft(2);
                    currentImageWidth += region.getRegionWidth();
                }

                objectMapping.put(baseName, objectNode);

                final ObjectNode objectNodeNew = objectNode;
                objectNode.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Return without changes if clicked on the currently selected one.
                        if(currentSelection == objectNodeNew)
                            return;
                        // The previous icon returns to white before the new one turns red.
                        if(currentSelection != null){
                            currentSelection.setColor(Color.WHITE);
                        }
                        currentSelection = objectNodeNew;
                        currentSelection.setColor(Color.RED);
                        // Fired from this group, so the browser sees the group as the changed
                        // actor and reads currentSelection from it.
                        fire(Pools.obtain(ChangeListener.ChangeEvent.class));
                    }
                });
            }else{
                node.addRegion(region, index);
            }
        }

        public void setSelection(String nodeName){
            // Only null is acted on, removing the red highlight; any other name leaves the
            // selection as it is.
            if(nodeName == null){
                if(currentSelection != null){
                    currentSelection.setColor(Color.WHITE);
                    currentSelection = null;
                }
            }
        }

        public void removeImage(Image icon){
        }

        public void expand(){
            expanded = true;
            // Re-attaching grid to container is what shows the icons again; collapse detaches it.
            container.addActor(grid);
            icon.setDrawable(UIFactory.styles.treeStyle.minus);
            // The browser's groups re-check scrollbars here, since the content height just
            // changed.
            onExpand();
        }

        public void collapse(){
            expanded = false;
            grid.remove();
            icon.setDrawable(UIFactory.styles.treeStyle.plus);
            // Collapsing also calls onExpand, so the overflow check runs after both kinds of
            // change.
            onExpand();
        }

        /**
         * Called after every expand and every collapse.
         */
        public abstract void onExpand();
    }
}
