/*
 * Builds the editor's tile library panel: a scene2d tree inside a vertically scrolling pane,
 * filled from the PNG files in the root path's tiles folder. Numbered files are grouped under one
 * folder node per base name, with a tile leaf for each file. Hovering a tile leaf shows an
 * enlarged copy of its atlas region in a floating preview table placed on the stage, and leaving
 * the tree removes it. Callers read the selected node, or its node type, through the two getters.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.editor.uitools.node.FolderNode;
import com.alrovel.halfway.editor.uitools.node.LibraryNode;
import com.alrovel.halfway.editor.uitools.node.TileNode;

public class LibraryTree extends Table {
    public static enum NodeType {
        Tile,
        Decal,
        Object,
        None
    }

    private String rootPath;

    private Table container;
    private ScrollPane scrollPane;
    private Tree tree;

    private Table preview;
    private Image previewImage;

    TextureAtlas tilesAtlas;

    /**
     * Maps a base name (file name minus its last three characters) to its group node, so every
     * file sharing a base name lands under the same folder node.
     */
    private ObjectMap<String, FolderNode> folderNodeMapping;

    public LibraryTree(String root) {
        super();
        rootPath = root;
        folderNodeMapping = new ObjectMap<String, FolderNode>();

        // Preview regions are looked up in this atlas by each tile leaf's region alias, which is
        // the file name without its extension.
        tilesAtlas = new TextureAtlas("assets-editor/tiles/tiles.atlas");

        setupTree();
        pad(0);
    }

    private void setupTree() {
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
                // Gives this pane scroll focus as soon as the pointer enters it, so the mouse
                // wheel scrolls the library without a click first.
                getStage().setScrollFocus(scrollPane);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        add(scrollPane).expand().fill().left().top();

        tree = UIFactory.newTree();
        tree.setYSpacing(0);
        tree.setPadding(4);
        tree.setIconSpacing(4,4);
        // Added as a capture listener, so it sees pointer events during the capture phase, before
        // the tree's own node actors handle them.
        tree.addCaptureListener(new ClickListener() {
            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
                Tree.Node overNode = tree.getOverNode();
                // Only tile leaves get a preview; folder nodes and empty space leave the current
                // preview as it is.
                if(overNode != null && overNode instanceof TileNode) {
                    TileNode node = (TileNode)overNode;
                    TextureRegion region = tilesAtlas.findRegion(node.regionAlias);
                    TextureRegionDrawable drawable = new TextureRegionDrawable(region);
                    previewImage.setDrawable(drawable);
                    previewImage.layout();
                    // The image is drawn at twice its size, scaled about the region's centre set
                    // on the next line.
                    previewImage.setScale(2, 2);
                    previewImage.setOrigin(region.getRegionWidth()*0.5f, region.getRegionHeight()*0.5f);
                    Vector2 actorCoordinatesOfNode = new Vector2(node.getActor().getX(), node.getActor().getY());
                    node.getActor().localToStageCoordinates(actorCoordinatesOfNode);
                    // The x position is fixed at 250; the y position follows the hovered node's
                    // actor, corrected by the container and pane heights, the current scroll
                    // offset and the region height, so the preview tracks the row as the list
                    // scrolls.
                    preview.setPosition(250, node.getActor().getY() - container.getHeight() + (scrollPane.getHeight()+240)+scrollPane.getScrollY() - region.getRegionHeight());
                    preview.pack();
                    // Sized for the doubled image plus 10 of margin, so a 32x32 region gives a
                    // 74x74 preview.
                    preview.setSize(region.getRegionWidth()*2 + 10, region.getRegionHeight()*2 + 10);
                    preview.layout();
                    // Runs on every mouse move over a tile; adding an actor that is already on the
                    // stage moves it to the end of the root's children, so it stays drawn on top.
                    getStage().addActor(preview);
                }
                return super.mouseMoved(event, x, y);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // The preview table is detached whenever the pointer leaves the tree, hiding it
                // until the next tile is hovered.
                preview.remove();
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Tree.Node overNode = tree.getOverNode();
                if(overNode != null && overNode instanceof TileNode) {

                }
                super.clicked(event, x, y);
            }
        });

        container.add(tree).fill().expand().padLeft(2).padRight(5);

        preview = new Table();
        preview.setBackground(UIFactory.styles.previewBg);
        preview.pad(3);

        previewImage = new Image(UIFactory.styles.eventIcon);
        preview.add(previewImage).expand();
        // Runs last because it needs the tree built above.
        rebuildTree();
    }

    private void rebuildTree() {
        tree.clearChildren();

        // The node returned here is the tiles folder itself, and it starts expanded so its groups
        // are visible at once.
        Tree.Node tileNodes = rebuildFolder(rootPath + "/tiles/", UIFactory.styles.imageIcon, NodeType.Tile);
        tileNodes.setIcon(UIFactory.styles.imageIcon);
        tileNodes.setExpanded(true);
        tree.add(tileNodes);
    }

    /**
     * Lists the folder once and returns a new folder node for it. Only PNG files that are not
     * hidden and whose name ends in a digit are used, and only for the Tile type. Each becomes a
     * tile leaf under a group node keyed by its base name, created on first use. Expanding a group
     * rechecks the scroll bars.
     */
    private Tree.Node rebuildFolder(String folder, Drawable iconDrawable, NodeType type) {
        FileHandle folderHandle = Gdx.files.internal(folder);

        FolderNode root = new FolderNode(UIFactory.newPaddedLabel(folderHandle.name(), 0, 0, 0, 2)) {
            @Override
            public void onExpand() {
                checkScrollbars();
            }
        };
        root.setIcon(UIFactory.styles.folderIcon);
        root.setSelectable(false);

        if (folderHandle.isDirectory()) {
            FileHandle files[] = folderHandle.list();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()                //won't handle directories
                        && !files[i].name().startsWith(".")
                        && files[i].extension().equals("png") && type == NodeType.Tile) {

                    String name = files[i].nameWithoutExtension();
                    // Drops the last three characters, e.g. "grass_01" gives "grass"; names must
                    // be at least three characters long or substring throws.
                    String baseName = name.substring(0, name.length()-3);

                    if(Character.isDigit(name.charAt(name.length()-1))) {
                        FolderNode node = folderNodeMapping.get(baseName, null);
                        if(node == null) {
                            node = new FolderNode(UIFactory.newPaddedLabel(baseName, 0, 0, 0, 2)) {
                                @Override
                                public void onExpand() {
                                    checkScrollbars();
                                }
                            };
                            node.setIcon(UIFactory.styles.folderIcon);
                            node.setSelectable(false);
                            folderNodeMapping.put(baseName, node);
                            root.add(node);
                        }
                        Tree.Node subNode = null;

                        if(type == NodeType.Tile) {
                            // The label shows the full file name, while the extension-less name
                            // becomes the region alias used for the atlas lookup.
                            subNode = new TileNode(UIFactory.newPaddedLabel(files[i].name(), 0, 0, 0, 1), files[i].nameWithoutExtension());
                        }


                        subNode.setIcon(iconDrawable);
                        node.add(subNode);

                    }
                }
            }
        }

        return root;
    }

    /**
     * When the content is taller than the pane, the vertical scroll bar is present, so the right
     * padding changes from -3 to -5.
     */
    public void checkScrollbars() {
        if(container.getPrefHeight() > scrollPane.getHeight())
            container.padRight(-5);
        else
            container.padRight(-3f);
    }

    /**
     * Uses the first selected node: a LibraryNode reports its own type, anything else (or no
     * selection) gives None.
     */
    public NodeType getCurrentNodeType() {
        Tree.Node node = tree.getSelection().first();
        if(node != null && node instanceof LibraryNode)
            return ((LibraryNode)node).getNodeType();
        else
            return NodeType.None;
    }

    /**
     * Returns null when nothing is selected.
     */
    public Tree.Node getCurrentNode() {
        return tree.getSelection().first();
    }

}
