/*
 * Builds a scrollable editor panel that shows each tile set from Game.assets as a collapsible node
 * of 32 by 32 tile images, and turns a press, drag and release over one node into a rectangular
 * brush selection. Each node's image listeners write the tile under the pointer into currentHover.
 * The node's touch listener copies that value into startTile on press and into endTile on drag and
 * release. updateImageSelection tints the covered images while dragging, and on release
 * updateSelection builds the BrushTile list and fires a ChangeEvent so outside listeners can read
 * getSelection. Pressing a different node first clears the previous node's tint and tiles.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.graphics.Color;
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
import com.badlogic.gdx.utils.Pools;
import com.alrovel.halfway.assets.TileSet;
import com.alrovel.halfway.editor.tools.brush.BrushTile;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RectangleUtility;

/**
 * <h1>Tile Browser</h1>
 * A simple widget that provides an easy TileBrowser for the map
 * we indirectly reference the tileSetNames instead of directly linking to the tilesets.
 */
public class TileBrowser extends Table {

    private Table container;
    private ScrollPane scrollPane;
    private VerticalGroup grid;

    /**
     * One entry per tile set, in the order returned by getTileSets(); collapseAll and expandAll
     * walk this list.
     */
    private Array<TileBrowserNode> nodes = new Array<TileBrowserNode>();
    /**
     * Set in touchDown before any touchDragged or touchUp can reach the update methods, because
     * scene2d only sends those after touchDown has returned true.
     */
    private TileBrowserNode currentNode;
    /**
     * Column and row, in the node's grid, of the press and of the latest drag or release; rows
     * count down from the top of the tile sheet.
     */
    private IntVector2 startTile = new IntVector2(0,0), endTile = new IntVector2(0,0);
    /**
     * Images that are currently tinted, kept so their colour can be put back to white before the
     * next update or a reset.
     */
    private Array<Image> currentImageSelection = new Array<Image>();
    /**
     * The Array that getSelection returns; it is cleared and refilled in place, so a caller
     * holding it sees later selections.
     */
    private Array<BrushTile> currentSelection = new Array<BrushTile>();

    public TileBrowser(String name) {
        setupTileBrowser();
        pad(0);
        container.debug();
    }

    private void setupTileBrowser() {
        container = new Table();
        container.padTop(3);
        container.padRight(-3);
        container.padBottom(-2);
        container.top().left();

        scrollPane = UIFactory.newScrollPane(container);
        scrollPane.setFlickScroll(false);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(false, false);
        // Taking scroll focus on hover lets the mouse wheel scroll this pane without a click
        // first.
        scrollPane.addListener(new InputListener()
        {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                getStage().setScrollFocus(scrollPane);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        add(scrollPane).expand().fill().left().top().padRight(1);

        grid = new VerticalGroup();
        grid.align(Align.left);
        container.add(grid).fill().expand().padLeft(2).padBottom(5);
        // grid must exist before the rebuild because each node is added to it; collapseAll runs
        // afterwards because nodes are created expanded, with their images attached.
        rebuildTileBrowser();
        collapseAll();
    }

    private void rebuildTileBrowser() {
        nodes.clear();
        grid.clearChildren();

        Array<TileSet> tileSets = Game.assets.getTileSets();
        for(int i = 0; i < tileSets.size; i++) {
            final TileSet tileset = tileSets.get(i);

            // split(32, 32) returns rows first, as regions[y][x], so the node gets the column
            // count regions[0].length as its width and the row count as its height.
            final TextureRegion[][] regions = Game.assets.getRegion(tileset.name).split(32, 32);

            // Expanding or collapsing changes the content height, so the scrollbar padding is
            // checked again.
            final TileBrowserNode folderNode = new TileBrowserNode(tileset.name, regions[0].length, regions.length)
            {
                @Override
                public void onExpand() {
                    checkScrollbars();

                }
            };

            grid.addActor(folderNode);
            nodes.add(folderNode);

            // Starting a new table row before every row after the first keeps the images laid out
            // as they are in the sheet.
            for(int y = 0; y < regions.length; y++) {
                if(y > 0) {
                    folderNode.newRow();
                }

                for (int x = 0; x < regions[0].length; x++) {
                    folderNode.addImage(regions[y][x], x,y);
                }
            }

            folderNode.addListener(new InputListener()
            {
                // Returning true makes scene2d send this pointer's drag and release to this
                // listener; the pressed tile comes from currentHover, which the image enter
                // listener sets, and not from x and y.
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A collapsed node shows only its title, so the press belongs to the title.
                    if(!folderNode.expanded) return false;
                    startTile.set(folderNode.currentHover);
                    Log.log("Start: "+startTile.x+","+startTile.y);
                    // Switching to another node clears the old tint and tiles before this node
                    // takes over.
                    if(folderNode != currentNode) {
                        if(currentNode != null) {
                            resetSelection();
                        }
                        currentNode = folderNode;
                    }
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    endTile.set(folderNode.currentHover);
                    updateImageSelection();
                    super.touchDragged(event, x, y, pointer);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    endTile.set(folderNode.currentHover);
                    updateImageSelection();
                    updateSelection();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
    }

    /**
     * The tint is redone for the whole rectangle each time: the old images go back to white, then
     * each covered image is tinted red. For example, a rectangle at x 1, y 1 with width 3 and
     * height 2 tints columns 1 to 3 of rows 1 to 2, which is six images.
     */
    protected void updateImageSelection() {
        // A collapsed node shows no images, so nothing is tinted.
        if(!currentNode.expanded) return;
        final IntRectangle rectangle = new IntRectangle();
        RectangleUtility.getFixedRectangle(startTile.x, startTile.y, endTile.x, endTile.y, rectangle);

        for(int i = 0; i < currentImageSelection.size; i++) {
            currentImageSelection.get(i).setColor(Color.WHITE);
        }
        currentImageSelection.clear();

        for(int x = rectangle.x; x < (rectangle.x+rectangle.width); x++) {
            for(int y = rectangle.y; y < (rectangle.y+rectangle.height); y++) {
                Image image = currentNode.getImage(x,y);
                image.setColor(1, 0.4f, 0.4f, 1);
                currentImageSelection.add(image);
            }
        }
    }

    /**
     * Builds one BrushTile per covered tile from the current corners, then fires a pooled
     * ChangeEvent from this widget so ChangeListeners on the browser learn that a new selection is
     * ready.
     */
    protected void updateSelection() {
        if(!currentNode.expanded) return;
        final IntRectangle rectangle = new IntRectangle();
        RectangleUtility.getFixedRectangle(startTile.x, startTile.y, endTile.x, endTile.y, rectangle);
        currentSelection.clear();

        // Tile indices need the set's indexOffset and width, which are looked up by the node's
        // tile set name.
        final TileSet tileSet = Game.assets.getTileSet(currentNode.tileSetName);

        // brush x counts up from the left, brush y counts down from the top row of the selection
        for(int x = rectangle.x, offsetX = 0; x < (rectangle.x+rectangle.width); x++, offsetX++) {
            for(int y = rectangle.y, offsetY = rectangle.height -1; y < (rectangle.y+rectangle.height); y++, offsetY--) {
                // The tile index is offset + row * width + column. With width 8 and indexOffset
                // 100, the tile at column 3, row 2 is 100 + 16 + 3 = 119. A 2x3 selection gives
                // offsetX = 0..1 and offsetY = 2, 1, 0 in each column.
                currentSelection.add(new BrushTile(offsetX, offsetY, tileSet.indexOffset + y*tileSet.width + x));
            }
        }

        fire(Pools.obtain(ChangeListener.ChangeEvent.class));
    }

    /**
     * Removes the tint and empties the brush tiles without firing a change event.
     */
    public void resetSelection() {
        for(int i = 0; i < currentImageSelection.size; i++) {
            currentImageSelection.get(i).setColor(Color.WHITE);
        }
        currentImageSelection.clear();
        currentSelection.clear();
    }

    /**
     * When the content is taller than the pane, the vertical scrollbar appears, so the right
     * padding grows to 10 to keep the tiles clear of it; otherwise it returns to the -3 used at
     * setup.
     */
    public void checkScrollbars(){
        if(container.getPrefHeight() > scrollPane.getHeight()) {
            container.padRight(10);
        }else{
            container.padRight(-3);
        }
    }

    public void collapseAll() {
        for(TileBrowserNode node : nodes) {
            node.collapse();
        }
    }

    public void expandAll() {
        for(TileBrowserNode node : nodes) {
            node.expand();
        }
    }

    public Array<BrushTile> getSelection() {
        return currentSelection;
    }

    /**
     * A titled, collapsible table that holds one tile set's images in a grid; clicking the title
     * toggles it, and subclasses react in onExpand.
     */
    public static abstract class TileBrowserNode extends Table {

        /**
         * Column and row of the image the pointer entered last; the value stays after the pointer
         * leaves the images.
         */
        public IntVector2 currentHover = new IntVector2(0,0);

        private Table title;
        private Image icon;
        private Table grid;
        private VerticalGroup container;
        /**
         * Starts true because the constructor attaches grid to container; expand and collapse keep
         * this flag and that attachment in step.
         */
        public boolean expanded = true;
        /**
         * Indexed [column][row], which is the reverse of the [row][column] regions that are passed
         * in.
         */
        private Image[][] nodes;
        public String tileSetName;

        public TileBrowserNode(String tileSetName, int width, int height) {
            nodes = new Image[width][height];

            title = new Table();
            this.tileSetName = tileSetName;
            grid = new Table();
            container = new VerticalGroup();
            container.align(Align.left);

            Table label = UIFactory.newPaddedLabel(tileSetName, 0,0,0,2);
            icon = new Image(UIFactory.styles.treeStyle.minus);

            add(title).left();
            title.add(icon).padRight(1).padLeft(2).left();
            title.setTouchable(Touchable.enabled);
            title.add(label).padLeft(3).padRight(3).left();
            pad(2);

            // Table.setBackground also sets the table's padding from the drawable, so pad(2) is
            // applied again after each background change.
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
                    if(expanded) collapse();
                    else expand();
                }
            });

            grid.padTop(3);
            container.addActor(grid);

            row();
            add(container).spaceBottom(4).fill().expand().left();

            title.debug();
        }

        /**
         * Starts a new table row, 2 pixels below the one before it.
         */
        public void newRow() {
            grid.row().padTop(2);
        }

        public String getTileSetName() {
            return tileSetName;
        }

        /**
         * Each image is sized to its region and keeps its own column and row, so its enter
         * listener can report them through currentHover.
         */
        public void addImage(TextureRegion region, final int tX, final int tY) {
            Image image = new Image(region);
            grid.add(image).width(region.getRegionWidth()).height(region.getRegionHeight()).padLeft(2);
            nodes[tX][tY] = image;

            image.addListener(new InputListener()
            {
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    currentHover.x = tX;
                    currentHover.y = tY;
                    super.enter(event, x, y, pointer, fromActor);
                }
            });
        }

        public Image getImage(int x, int y) {
            return nodes[x][y];
        }

        public void removeImage(Image image) { }

        /**
         * Called after both expand and collapse.
         */
        public abstract void onExpand();


        /**
         * Attaching grid again puts the images back into layout and view, and the icon changes to
         * minus.
         */
        public void expand() {
            expanded = true;
            container.addActor(grid);
            icon.setDrawable(UIFactory.styles.treeStyle.minus);
            onExpand();
        }

        public void collapse() {
            expanded = false;
            // Removing grid from its parent takes the images out of layout, so the node shrinks to
            // its title.
            grid.remove();
            icon.setDrawable(UIFactory.styles.treeStyle.plus);
            onExpand();
        }
    }

}
