/*
 * Builds the level editor's on-screen interface, draws a live preview for whichever editing tool
 * is active, and turns keyboard shortcuts into editor commands. The constructor loads the UI
 * styles, creates the Editor, and publishes this instance through the static Editor.ui before the
 * widgets are built. It then assembles a scene2d stage: a full-screen table holding a split pane
 * with LeftPane's table on the left, an empty widget on the right, and a border image on top. Each
 * frame, update advances the stage and render first draws the tool overlay in map space, then the
 * stage over it. The overlay reads shared static state (Editor.editor, Editor.tileTool,
 * Editor.objectTool and so on, Game.world, Game.gameCamera) and writes none of it back. keyDown
 * runs save, save-as, undo, redo, auto-mapping toggle, camera centring and tool switching.
 */
package com.alrovel.halfway.editor.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.editor.tools.CollisionTool;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.tools.EnemyTool;
import com.alrovel.halfway.editor.tools.GameDataTool;
import com.alrovel.halfway.editor.tools.LightSourceTool;
import com.alrovel.halfway.editor.tools.LightTool;
import com.alrovel.halfway.editor.tools.ObjectTool;
import com.alrovel.halfway.editor.tools.TileTool;
import com.alrovel.halfway.editor.tools.TriggerTool;
import com.alrovel.halfway.editor.tools.brush.Brush;
import com.alrovel.halfway.editor.tools.brush.BrushTile;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.map.TileLayer;
import com.alrovel.halfway.objects.DataObject;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Light;
import com.alrovel.halfway.objects.LightSource;
import com.alrovel.halfway.objects.ObjectLinkOwner;
import com.alrovel.halfway.objects.TriggerLinkOwner;
import com.alrovel.halfway.objects.triggers.AreaTrigger;
import com.alrovel.halfway.objects.triggers.SequenceBeginListener;
import com.alrovel.halfway.objects.triggers.SequenceEndListener;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RectangleUtility;

/**
 * Input adapter that owns the editor's stage and overlay renderers; only keyDown is overridden, so
 * all other input events fall through to InputAdapter's defaults.
 */
public class EditorUI extends InputAdapter {
    /**
     * Scene2d stage for all editor widgets; its camera also positions the collision legend in
     * screen space.
     */
    public Stage stage;

    /**
     * Horizontal split between the left tool pane and the empty right-hand area; its ratio is
     * clamped in setupUI.
     */
    private SplitPane splitPane;
    /**
     * Root table that fills the stage and holds the split pane.
     */
    private Table mainFrame;

    /**
     * Left-side panel; its mainTable sits in the split pane, and its width offsets the collision
     * legend so the text starts just past the panel.
     */
    public LeftPane leftPane;
    /**
     * Bare Widget that fills the right side of the split; a plain Widget draws nothing, so the map
     * overlay drawn before the stage stays visible there.
     */
    public Widget rightPane;

    public Editor editor;

    /**
     * Draws the outlines, filled rectangles, circles and link lines in the GameData, light source,
     * trigger, area picker and fog area previews.
     */
    private ShapeRenderer shapeRenderer;

    /**
     * Separate from the stage's own batch; only the tool previews and the legend use it, always in
     * begin/end pairs that never overlap a shapeRenderer pass.
     */
    private SpriteBatch batch;
    /**
     * Cursor and preview images: walkcursor is the tile cursor, tile marks empty or dragged tiles,
     * invalid marks a layer the current tool cannot edit, lightSourceIcon marks light sources.
     */
    private TextureRegion walkcursor, tile, invalid, lightSourceIcon;

    /**
     * Default UI font, used here only for the collision-mode legend.
     */
    private BitmapFont font;

    /**
     * Asset store passed in; tile and object or unit set lookups use it, while the fixed icons
     * come from the static Game.assets.
     */
    private Assets assets;

    public boolean cursorInMenu;

    // Used to check for double-taps of space (center camera)
    private float lastSpaceClick = 0;

    /**
     * The order matters: styles must load before anything reads UIFactory.styles, and the widgets
     * are built after the Editor exists and Editor.ui points here.
     */
    public EditorUI(OrthographicCamera gameCamera, Assets assets) {
        // Must run before the font, split pane style and border drawable are read from
        // UIFactory.styles below.
        UIFactory.load();
        editor = new Editor(gameCamera, assets);
        // The static back-reference is in place before setupUI constructs LeftPane with this
        // instance.
        Editor.ui = this;
        this.assets = assets;

        font = UIFactory.styles.defaultFont;

        // These regions come from the static Game.assets rather than the assets parameter.
        lightSourceIcon = Game.assets.getRegion("lightIcon");

        walkcursor = Game.assets.uiLibrary.tileCursor;
        tile = Game.assets.uiLibrary.dragTile;
        invalid = Game.assets.uiLibrary.invalidCursor;

        batch = new SpriteBatch();

        // ScreenViewport maps one stage unit to one screen pixel, so the legend offsets in
        // renderCurrentTool are pixel distances.
        stage = new Stage(new ScreenViewport());

        shapeRenderer = new ShapeRenderer();

        // setupUI must precede setupBorder: the stage draws actors in the order they are added, so
        // the border is drawn over the frame.
        setupUI();

        setupBorder();
    }

    /**
     * Builds the widget tree: a full-stage table holding one split pane whose left side is
     * LeftPane's table and right side is the empty widget.
     */
    private void setupUI() {
        mainFrame = new Table();
        // With childrenOnly, the table itself never takes touches; only its children (the split
        // pane and its contents) can receive them.
        mainFrame.setTouchable(Touchable.childrenOnly);

        // Setup debug
        mainFrame.debug();

        mainFrame.setFillParent(true);
        // Anchors the content to the top-left corner with a 3-pixel inset on every side.
        mainFrame.left().top().pad(3);
        stage.addActor(mainFrame);

        leftPane = new LeftPane(this);
        rightPane = new Widget();

        // The false argument lays the two panes side by side, split by a vertical bar that can be
        // dragged.
        splitPane = new SplitPane(leftPane.mainTable,
                                  rightPane,
                                  false,
                                  UIFactory.styles.splitPaneStyle);
        // Limits the left pane to between 23.5% and 45% of the width; on a 1280-pixel-wide stage
        // that is roughly 301 to 576 pixels.
        splitPane.setMinSplitAmount(0.235f);
        splitPane.setMaxSplitAmount(0.45f);

        // Initial split at 27%; at 1280 pixels wide the left pane starts about 346 pixels wide.
        splitPane.setSplitAmount(0.27f);

        // fill and expand make the split pane take all space in the padded root table.
        mainFrame.add(splitPane).fill().expand();
    }

    /**
     * Stretches the editor border image across the whole stage as the topmost actor, with touch
     * disabled so clicks reach the widgets underneath.
     */
    private void setupBorder() {
        Image bottomBorder = new Image(UIFactory.styles.editorBorder);
        bottomBorder.setFillParent(true);
        bottomBorder.setTouchable(Touchable.disabled);
        stage.addActor(bottomBorder);
    }

    /**
     * Advances stage actions and animations only; overlays and input are handled elsewhere.
     */
    public void update(float delta) {
        stage.act(delta);
    }

    /**
     * The overlay is drawn first so the stage widgets cover it wherever they overlap; nothing here
     * clears the screen.
     */
    public void render() {
        renderCurrentTool();

        stage.draw();
    }

    /**
     * Picks one preview by Editor.editor.tool; tool types without a branch draw nothing. Tile
     * coordinates become pixels by multiplying by 32, so tile (5,3) starts at (160,96), while
     * currentPosition and object positions are already in pixels. Each branch opens and closes its
     * own batch or shapeRenderer pass, and none nests one pass inside another.
     */
    private void renderCurrentTool() {
        if (Editor.editor.tool == Editor.ToolType.TileTool) {
            // The tile tool only edits TileLayers; on any other layer an invalid marker is shown
            // at the hovered tile instead.
            if (!(Editor.editor.currentLayer instanceof TileLayer)) {
                renderInvalid(Editor.tileTool.tileX*32, Editor.tileTool.tileY*32);
            } else if (Editor.tileTool.mode == TileTool.Mode.Pick) {
                batch.begin();
                batch.setProjectionMatrix(Editor.editor.currentLayerCamera.combined);

                IntRectangle fixed = new IntRectangle();

                // The loops below draw only when the filled rectangle's width and height are
                // positive, counting up from x and y.
                RectangleUtility.getFixedRectangle(Editor.tileTool.startX,
                                                   Editor.tileTool.startY,
                                                   Editor.tileTool.tileX,
                                                   Editor.tileTool.tileY,
                                                   fixed);

                // For example, with x=2 and width=3, i runs 2, 3, 4 and draws at pixel x 64, 96
                // and 128.
                for (int i = fixed.x; i < fixed.x+fixed.width; i++) {
                    for (int j = fixed.y; j < fixed.y+fixed.height; j++) {
                        batch.draw(tile, i*32, j*32);
                    }
                }

                batch.end();
            } else {
                // Any mode other than Pick previews the brush at 85% opacity, anchored at the
                // hovered tile.
                batch.begin();
                batch.setProjectionMatrix(Editor.editor.currentLayerCamera.combined);
                batch.setColor(1, 1, 1, .85f);

                Brush brush = Editor.tileTool.brush;

                // Each brush tile is placed at the hovered tile plus its offset; hovered (10,4)
                // with offset (-1,2) lands on tile (9,6), pixel (288,192).
                for (int t = 0; t < brush.tiles.size; t++) {
                    BrushTile brushTile = brush.tiles.get(t);

                    // EMPTY has no tile image, so the drag-tile marker is drawn instead to show
                    // that the brush will clear that cell.
                    if (brushTile.index == TileLayer.EMPTY) {
                        batch.draw(tile,
                                   (Editor.tileTool.tileX + brushTile.offsetX) * 32,
                                   (Editor.tileTool.tileY + brushTile.offsetY) * 32);
                    } else {
                        batch.draw(assets.getTileRegion(brushTile.index),
                                   (Editor.tileTool.tileX + brushTile.offsetX) * 32,
                                   (Editor.tileTool.tileY + brushTile.offsetY) * 32);
                    }
                }

                batch.end();
            }
        } else if (Editor.editor.tool == Editor.ToolType.CollisionTool){
            // Both draw modes currently show the same red tile cursor at the hovered tile.
            if (Editor.collisionTool.drawMode == CollisionTool.DrawMode.Collision) {
                batch.begin();
                batch.setProjectionMatrix(Game.gameCamera.combined);
                batch.setColor(Color.RED);
                batch.draw(walkcursor,
                           Editor.collisionTool.tileX*32,
                           Editor.collisionTool.tileY*32);

                // Batch colour persists across begin and end, so it is reset to white to keep
                // later draws with this batch from being tinted red.
                batch.setColor(Color.WHITE);
                batch.end();
            } else {
                batch.begin();
                batch.setProjectionMatrix(Game.gameCamera.combined);
                batch.setColor(Color.RED);

                batch.draw(walkcursor,
                           Editor.collisionTool.tileX*32,
                           Editor.collisionTool.tileY*32);

                batch.setColor(Color.WHITE);
                batch.end();
            }

            // draw legend of the collision modes
            batch.begin();
            batch.setProjectionMatrix(stage.getCamera().combined);
            font.drawMultiLine(batch, "1: COLLISION\n2: OCCUPIED\n3: OBJECTS\n4: HALF DEFENSE\n" +
                                      "5: FULL DEFENSE",
                               leftPane.mainTable.getWidth() + 15, stage.getCamera().viewportHeight - 10);
            batch.end();
        } else if (Editor.editor.tool == Editor.ToolType.ObjectTool) {
            // Object previews need an ObjectLayer; otherwise the invalid marker is drawn at the
            // cursor's pixel position.
            if (!(Editor.editor.currentLayer instanceof ObjectLayer)) {
                renderInvalid(Editor.objectTool.currentPosition.x, Editor.objectTool.currentPosition.y);
            } else {
                if (Editor.objectTool.mode == ObjectTool.Mode.Paint) {
                    // An objectIndex of -1 means no object set is selected, so nothing is
                    // previewed.
                    if (Editor.objectTool.objectIndex != -1) {
                        batch.begin();
                        batch.setProjectionMatrix(Editor.editor.currentLayerCamera.combined);

                        batch.setColor(1, 1, 1, .75f);

                        // Get the first region of the selected object set
                        TextureRegion region = assets.getObjectSet(Editor.objectTool.objectIndex).getDrawable(0).getRegion(0);

                        // Drawn at the region's natural size with its lower-left corner at the
                        // cursor.
                        batch.draw(region, Editor.objectTool.currentPosition.x, Editor.objectTool.currentPosition.y);

                        batch.end();
                    }
                } else if (Editor.objectTool.mode == ObjectTool.Mode.Duplicate) {
                    batch.begin();
                    batch.setProjectionMatrix(Editor.editor.currentLayerCamera.combined);

                    GameObject object = Editor.objectTool.currentDuplicate;

                    batch.setColor(1, 1, 1, .75f);

                    // Get the first region of the duplicate's drawable for its current status
                    TextureRegion region = assets.getObjectSet(object.objectSet).getDrawable(object.getStatus()).getRegion(0);

                    // The origin decides where the cursor sits on the image: BottomLeft puts it at
                    // the lower-left corner, TopLeft at the upper-left, so y drops by the height
                    // (cursor y 200, height 64 draws from y 136 up to 200). Any other origin draws
                    // nothing.
                    if (object.getOrigin() == GameObject.Origin.BottomLeft) {
                        batch.draw(region,
                                   Editor.objectTool.currentPosition.x,
                                   Editor.objectTool.currentPosition.y,
                                   object.boundary.width,
                                   object.boundary.height);
                    } else if (object.getOrigin() == GameObject.Origin.TopLeft) {
                        batch.draw(region,
                                   Editor.objectTool.currentPosition.x,
                                   Editor.objectTool.currentPosition.y - object.boundary.height,
                                   object.boundary.width,
                                   object.boundary.height);
                    }

                    batch.end();
                }

                // On the map's action layer, items that carry attributes get an interaction
                // marker; the cast holds because this code runs only after the ObjectLayer check
                // above.
                if (Editor.editor.currentLayer == Game.world.getMap().getActionLayer()) {
                    ObjectLayer interactionLayer = (ObjectLayer)Editor.editor.currentLayer;

                    TextureRegion interactionRegion = Game.assets.getRegion("interactionDefault");

                    batch.begin();
                    batch.setProjectionMatrix(Editor.editor.currentLayerCamera.combined);

                    for (int i = 0; i < interactionLayer.objects.size; i++) {
                        GameObject object = interactionLayer.objects.get(i);

                        if (object instanceof GameItem) {
                            GameItem item = (GameItem)object;

                            // Items with no attributes are skipped, so only interactable items are
                            // marked.
                            if (item.getAttributes().size == 0) {
                                continue;
                            }

                            // The marker is drawn at half its region size and centred on the item.
                            // A 32x32 region on a bottom-left item at (100,200) sized 64x48 gives
                            // a 16x16 marker at (124,216).
                            if (item.getOrigin() == GameObject.Origin.BottomLeft) {
                                batch.draw(interactionRegion,
                                           item.position.x + item.boundary.width/2f - interactionRegion.getRegionWidth()/4,
                                           item.position.y + item.boundary.height/2f - interactionRegion.getRegionHeight()/4,
                                           interactionRegion.getRegionWidth()/2,
                                           interactionRegion.getRegionHeight()/2);
                            } else {
                                // Any origin other than BottomLeft is treated as top-left here, so
                                // the centre is half the height below position.y.
                                batch.draw(interactionRegion,
                                           item.position.x + item.boundary.width/2f - interactionRegion.getRegionWidth()/4,
                                           item.position.y - item.boundary.height/2f - interactionRegion.getRegionHeight()/4,
                                           interactionRegion.getRegionWidth()/2,
                                           interactionRegion.getRegionHeight()/2);
                            }
                        }
                    }

                    batch.end();
                }
            }
        } else if (Editor.editor.tool == Editor.ToolType.EnemyTool) {
            // Enemies can only be placed on layers of type Enemy; the marker uses the hovered tile
            // converted to pixels.
            if (Editor.editor.currentLayer.layerType != Layer.LayerType.Enemy) {
                renderInvalid(Editor.enemyTool.tileX*32, Editor.enemyTool.tileY*32);
            } else {
                if (Editor.enemyTool.mode == EnemyTool.Mode.Paint) {
                    // A unitIndex of -1 means no unit set is selected.
                    if (Editor.enemyTool.unitIndex != -1) {
                        batch.begin();
                        batch.setProjectionMatrix(Game.gameCamera.combined);

                        // A red tint signals that the hovered tile is already marked busy;
                        // otherwise the preview is plain white, both at 75% opacity.
                        if (Editor.enemyTool.alreadyBusy) {
                            batch.setColor(1, 0, 0, .75f);
                        } else {
                            batch.setColor(1, 1, 1, .75f);
                        }

                        // Get the first region of the selected unit set
                        TextureRegion region = assets.getUnitSet(Editor.enemyTool.unitIndex).getDrawables().entries().next().value[0].getRegion(0);

                        batch.draw(region, Editor.enemyTool.tileX * 32, Editor.enemyTool.tileY * 32);
                        // The tile cursor is drawn over the unit sprite so the target cell stays
                        // visible.
                        batch.draw(walkcursor, Editor.enemyTool.tileX * 32, Editor.enemyTool.tileY * 32);

                        batch.end();
                    }
                } else if (Editor.enemyTool.mode == EnemyTool.Mode.Duplicate) {
                    batch.begin();
                    batch.setProjectionMatrix(Game.gameCamera.combined);

                    if (Editor.enemyTool.alreadyBusy) {
                        batch.setColor(1, 0, 0, .75f);
                    } else {
                        batch.setColor(1, 1, 1, .75f);
                    }

                    // Get the first region of the duplicate's unit set
                    int unitType = Editor.enemyTool.currentDuplicate.unitSetIndex;

                    TextureRegion region = assets.getUnitSet(unitType).getDrawables().entries().next().value[0].getRegion(0);

                    batch.draw(region, Editor.enemyTool.tileX*32, Editor.enemyTool.tileY*32);
                    batch.draw(walkcursor, Editor.enemyTool.tileX*32, Editor.enemyTool.tileY*32);

                    batch.end();
                }
            }
        } else if (Editor.editor.tool == Editor.ToolType.LightTool) {
            // Lights can only be edited on the map's light layer; the marker uses the cursor's
            // pixel position.
            if (Editor.editor.currentLayer != Game.world.getMap().getLightLayer()) {
                renderInvalid(Editor.lightTool.currentPosition.x, Editor.lightTool.currentPosition.y);
            } else {
                if (Editor.lightTool.mode == LightTool.Mode.Paint) {
                    // An objectIndex of -1 means no light object is selected.
                    if (Editor.lightTool.objectIndex != -1) {
                        batch.begin();
                        batch.setProjectionMatrix(Game.gameCamera.combined);

                        batch.setColor(1, 1, 1, .75f);

                        // Get the first region of the selected object set
                        TextureRegion region = assets.getObjectSet(Editor.lightTool.objectIndex).getDrawable(0).getRegion(0);

                        batch.draw(region, Editor.lightTool.currentPosition.x, Editor.lightTool.currentPosition.y);

                        batch.end();
                    }
                } else if (Editor.lightTool.mode == LightTool.Mode.Pick) {
                    // Pick mode tints the hovered light red at 30% opacity over its full boundary,
                    // then restores white for later draws.
                    if (Editor.lightTool.currentHover != null) {
                        batch.begin();
                        batch.setProjectionMatrix(Game.gameCamera.combined);

                        batch.setColor(1, 0, 0, .3f);

                        // Get the first region of the hovered light's object set
                        TextureRegion region = assets.getObjectSet(Editor.lightTool.currentHover.objectSet).getDrawable(0).getRegion(0);

                        batch.draw(region,
                                   Editor.lightTool.currentHover.position.x,
                                   Editor.lightTool.currentHover.position.y,
                                   Editor.lightTool.currentHover.boundary.width,
                                   Editor.lightTool.currentHover.boundary.height);

                        batch.setColor(Color.WHITE);

                        batch.end();
                    }
                } else if (Editor.lightTool.mode == LightTool.Mode.Duplicate) {
                    batch.begin();
                    batch.setProjectionMatrix(Game.gameCamera.combined);

                    Light light = Editor.lightTool.currentDuplicate;

                    batch.setColor(1, 1, 1, .75f);

                    // Get the first region of the duplicate's object set
                    TextureRegion region = assets.getObjectSet(light.objectSet).getDrawable(0).getRegion(0);

                    batch.draw(region, Editor.lightTool.currentPosition.x, Editor.lightTool.currentPosition.y, light.boundary.width, light.boundary.height);

                    batch.end();
                }
            }
        } else if (Editor.editor.tool == Editor.ToolType.GameData) {
            Gdx.gl.glLineWidth(1);

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setProjectionMatrix(Game.gameCamera.combined);
            // ShapeRenderer does not enable blending itself, so without this the alpha in the fill
            // colours would be ignored.
            Gdx.gl.glEnable(GL20.GL_BLEND);

            shapeRenderer.setColor(.0462f, .1638f, .2f, .2f);

            for (int i = 0; i < Game.world.getMap().getDataObjects().size; i++) {
                DataObject area = Game.world.getMap().getDataObjects().get(i);

                // The hovered area is left out of both passes; only the Pick branch below draws
                // it, with a stronger fill.
                if (area == Editor.gameDataTool.currentHover) continue;

                shapeRenderer.rect(area.pixelBoundaries.x,
                                   area.pixelBoundaries.y,
                                   area.pixelBoundaries.width,
                                   area.pixelBoundaries.height);
            }

            shapeRenderer.end();

            // This pass keeps the projection set for the fill pass above.
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

            shapeRenderer.setColor(.231f, .819f, 1f, 1f);

            for (int i = 0; i < Game.world.getMap().getDataObjects().size; i++) {
                DataObject area = Game.world.getMap().getDataObjects().get(i);

                if (area == Editor.gameDataTool.currentHover) continue;

                shapeRenderer.rect(area.pixelBoundaries.x,
                                   area.pixelBoundaries.y,
                                   area.pixelBoundaries.width,
                                   area.pixelBoundaries.height);
            }

            shapeRenderer.end();

            // The hovered area gets a 50% opaque fill plus the same outline colour, so it stands
            // out from the 20% fill used for the rest.
            if (Editor.gameDataTool.mode == GameDataTool.Mode.Pick) {
                if (Editor.gameDataTool.currentHover != null) {
                    shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                    Gdx.gl.glEnable(GL20.GL_BLEND);

                    shapeRenderer.setColor(.1155f, .4095f, .5f, .5f);

                    DataObject area = Editor.gameDataTool.currentHover;

                    shapeRenderer.rect(area.pixelBoundaries.x,
                                       area.pixelBoundaries.y,
                                       area.pixelBoundaries.width,
                                       area.pixelBoundaries.height);

                    shapeRenderer.end();

                    shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

                    shapeRenderer.setColor(.231f, .819f, 1f, 1f);

                    shapeRenderer.rect(area.pixelBoundaries.x,
                                       area.pixelBoundaries.y,
                                       area.pixelBoundaries.width,
                                       area.pixelBoundaries.height);

                    shapeRenderer.end();
                }
            } else if (Editor.gameDataTool.mode == GameDataTool.Mode.Paint) {
                Gdx.gl.glEnable(GL20.GL_BLEND);

                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                shapeRenderer.setColor(0, .2f, 0, .2f);

                IntRectangle intRectangle = new IntRectangle();

                RectangleUtility.getFixedRectangle(Editor.gameDataTool.startX,
                                                   Editor.gameDataTool.startY,
                                                   Editor.gameDataTool.endX,
                                                   Editor.gameDataTool.endY,
                                                   0,
                                                   intRectangle);

                shapeRenderer.rect(intRectangle.x,
                                   intRectangle.y,
                                   intRectangle.width,
                                   intRectangle.height);

                shapeRenderer.end();
                shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

                shapeRenderer.setColor(0, 1, 0, 1);

                RectangleUtility.getFixedRectangle(Editor.gameDataTool.startX,
                                                   Editor.gameDataTool.startY,
                                                   Editor.gameDataTool.endX,
                                                   Editor.gameDataTool.endY,
                                                   0,
                                                   intRectangle);

                shapeRenderer.rect(intRectangle.x,
                                   intRectangle.y,
                                   intRectangle.width,
                                   intRectangle.height);

                shapeRenderer.end();

                Gdx.gl.glDisable(GL20.GL_BLEND);
            }
        } else if (Editor.editor.tool == Editor.ToolType.LightSourceTool) {
            batch.begin();
            batch.setProjectionMatrix(Game.gameCamera.combined);

            for (int i = 0; i < Game.world.getMap().getLightSources().size; i++) {
                LightSource lightSource = Game.world.getMap().getLightSources().get(i);

                // Centring subtracts half the icon size; a 16x16 icon for a source at (100,50) is
                // drawn at (92,42).
                batch.draw(lightSourceIcon,
                           lightSource.getPosition().x - lightSourceIcon.getRegionWidth()/2,
                           lightSource.getPosition().y - lightSourceIcon.getRegionHeight()/2);
            }

            if (Editor.lightSourceTool.mode == LightSourceTool.Mode.Paint) {
                // The preview follows the cursor in Paint mode.
                batch.draw(lightSourceIcon,
                           Editor.lightSourceTool.currentPosition.x - lightSourceIcon.getRegionWidth()/2,
                           Editor.lightSourceTool.currentPosition.y - lightSourceIcon.getRegionHeight()/2);
            }

            batch.end();

            // Blending lets the 80%-opaque yellow radius circles show the map beneath them.
            Gdx.gl.glEnable(GL20.GL_BLEND);

            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setProjectionMatrix(Game.gameCamera.combined);
            shapeRenderer.setColor(.8f, .76f, 0f, .8f);

            for (int i = 0; i < Game.world.getMap().getLightSources().size; i++) {
                LightSource lightSource = Game.world.getMap().getLightSources().get(i);

                shapeRenderer.circle(lightSource.getPosition().x,
                                     lightSource.getPosition().y,
                                     lightSource.radius);
            }

            shapeRenderer.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);
        } else if (Editor.editor.tool == Editor.ToolType.TriggerTool) {
            batch.begin();
            batch.setProjectionMatrix(Game.gameCamera.combined);

            for (int i = 0; i < Game.world.getMap().getTriggers().size; i++) {
                Trigger trigger = Game.world.getMap().getTriggers().get(i);

                TextureRegion triggerIcon = Game.assets.uiLibrary.getTriggerIcon(trigger.iconNumber);

                // The hovered trigger's icon is tinted red, and white is restored right after so
                // the following icons are untinted.
                if (trigger == Editor.triggerTool.currentHover) {
                    batch.setColor(Color.RED);
                }

                batch.draw(triggerIcon,
                           trigger.position.x*32 + 16 - triggerIcon.getRegionWidth()/2,
                           trigger.position.y*32 + 16 - triggerIcon.getRegionHeight()/2);

                if (trigger == Editor.triggerTool.currentHover) {
                    batch.setColor(Color.WHITE);
                }
            }

            // In Paint mode, the trigger about to be placed is previewed on the hovered tile if
            // one is set.
            if (Editor.triggerTool.mode == TriggerTool.Mode.Paint) {
                Trigger trigger = Editor.triggerTool.currentTrigger;

                if (trigger != null) {
                    TextureRegion triggerIcon = Game.assets.uiLibrary.getTriggerIcon(trigger.iconNumber);

                    batch.draw(triggerIcon,
                               Editor.triggerTool.tileX*32 + 16 - triggerIcon.getRegionWidth()/2,
                               Editor.triggerTool.tileY*32 + 16 - triggerIcon.getRegionHeight()/2);
                }
            }

            batch.end();

            Gdx.gl.glEnable(GL20.GL_BLEND);

            // The second pass draws area outlines and link lines between tile centres; shape
            // colour is set just before each shape.
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setProjectionMatrix(Game.gameCamera.combined);
            shapeRenderer.setColor(.8f, .8f, .8f, .8f);

            for (int i = 0; i < Game.world.getMap().getTriggers().size; i++) {
                Trigger trigger = Game.world.getMap().getTriggers().get(i);

                if (trigger == Editor.triggerTool.currentHover) {
                    shapeRenderer.setColor(Color.RED);
                }

                // Area triggers store their area in tiles, so every edge is scaled by 32 into
                // pixels.
                if (trigger instanceof AreaTrigger) {
                    IntRectangle area = ((AreaTrigger)trigger).getArea();
                    shapeRenderer.rect(area.x*32,
                                       area.y*32,
                                       area.width*32,
                                       area.height*32);
                }

                if (trigger == Editor.triggerTool.currentHover) {
                    shapeRenderer.setColor(.8f, .8f, .8f, .8f);
                }

                // A linked object's position is already in pixels, so the line ends at the
                // object's centre; for a TopLeft origin that centre is half the height below
                // position.y (y 300, height 64 gives 268).
                if (trigger instanceof ObjectLinkOwner) {
                    ObjectLinkOwner linkedTrigger = (ObjectLinkOwner) trigger;

                    if (linkedTrigger.getLinkedItem() != null) {
                        GameObject object = linkedTrigger.getLinkedItem();

                        shapeRenderer.setColor(Color.GREEN);

                        if (object.getOrigin() == GameObject.Origin.TopLeft) {
                            shapeRenderer.line(trigger.position.x*32 + 16f,
                                               trigger.position.y*32 + 16f,
                                               object.position.x + object.boundary.width/2f,
                                               object.position.y - object.boundary.height + object.boundary.height/2f);
                        } else {
                            shapeRenderer.line(trigger.position.x*32 + 16f,
                                               trigger.position.y*32 + 16f,
                                               object.position.x + object.boundary.width/2f,
                                               object.position.y + object.boundary.height/2f);
                        }
                    }
                }

                if (trigger instanceof TriggerLinkOwner) {
                    TriggerLinkOwner linkedTrigger = (TriggerLinkOwner) trigger;

                    // Only non-null slots get a line. Sequence begin and end listeners draw every
                    // link in red; otherwise slot 1 is orange and all other slots green.
                    for (int l = 0; l < linkedTrigger.getLinkedTriggerNumber(); l++) {
                        if (linkedTrigger.getLinkedTrigger(l) != null) {
                            Trigger object = linkedTrigger.getLinkedTrigger(l);

                            if (trigger instanceof SequenceBeginListener ||
                                trigger instanceof SequenceEndListener) {
                                shapeRenderer.setColor(Color.RED);
                            } else {
                                if (l == 1) {
                                    shapeRenderer.setColor(Color.ORANGE);
                                } else {
                                    shapeRenderer.setColor(Color.GREEN);
                                }
                            }

                            shapeRenderer.line(trigger.position.x*32 + 16f,
                                               trigger.position.y*32 + 16f,
                                               object.position.x*32 + 16f,
                                               object.position.y*32 + 16f);
                        }
                    }
                }
            }

            shapeRenderer.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);
        } else if (Editor.editor.tool == Editor.ToolType.TriggerPickTool) {
            batch.begin();
            batch.setProjectionMatrix(Game.gameCamera.combined);

            for (int i = 0; i < Game.world.getMap().getTriggers().size; i++) {
                Trigger trigger = Game.world.getMap().getTriggers().get(i);

                TextureRegion triggerIcon = Game.assets.uiLibrary.getTriggerIcon(trigger.iconNumber);

                if (trigger == Editor.triggerPickTool.currentHover) {
                    batch.setColor(Color.RED);
                }

                batch.draw(triggerIcon,
                           trigger.position.x*32 + 16 - triggerIcon.getRegionWidth()/2,
                           trigger.position.y*32 + 16 - triggerIcon.getRegionHeight()/2);

                if (trigger == Editor.triggerPickTool.currentHover) {
                    batch.setColor(Color.WHITE);
                }
            }

            batch.end();

            Gdx.gl.glEnable(GL20.GL_BLEND);

            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setProjectionMatrix(Game.gameCamera.combined);
            shapeRenderer.setColor(.8f, .8f, .8f, .8f);

            for (int i = 0; i < Game.world.getMap().getTriggers().size; i++) {
                Trigger trigger = Game.world.getMap().getTriggers().get(i);

                if (trigger == Editor.triggerPickTool.currentHover) {
                    shapeRenderer.setColor(Color.RED);
                }

                if (trigger instanceof AreaTrigger) {
                    IntRectangle area = ((AreaTrigger)trigger).getArea();
                    shapeRenderer.rect(area.x*32,
                                       area.y*32,
                                       area.width*32,
                                       area.height*32);
                }

                if (trigger == Editor.triggerPickTool.currentHover) {
                    shapeRenderer.setColor(.8f, .8f, .8f, .8f);
                }

                if (trigger instanceof ObjectLinkOwner) {
                    ObjectLinkOwner linkedTrigger = (ObjectLinkOwner) trigger;

                    if (linkedTrigger.getLinkedItem() != null) {
                        GameObject object = linkedTrigger.getLinkedItem();

                        shapeRenderer.setColor(Color.GREEN);

                        if (object.getOrigin() == GameObject.Origin.TopLeft) {
                            shapeRenderer.line(trigger.position.x*32 + 16f,
                                               trigger.position.y*32 + 16f,
                                               object.position.x + object.boundary.width/2f,
                                               object.position.y - object.boundary.height + object.boundary.height/2f);
                        } else {
                            shapeRenderer.line(trigger.position.x*32 + 16f,
                                               trigger.position.y*32 + 16f,
                                               object.position.x + object.boundary.width/2f,
                                               object.position.y + object.boundary.height/2f);
                        }
                    }
                }

                if (trigger instanceof TriggerLinkOwner) {
                    TriggerLinkOwner linkedTrigger = (TriggerLinkOwner) trigger;

                    for (int l = 0; l < linkedTrigger.getLinkedTriggerNumber(); l++) {
                        if (linkedTrigger.getLinkedTrigger(l) != null) {
                            Trigger object = linkedTrigger.getLinkedTrigger(l);

                            if (trigger instanceof SequenceBeginListener ||
                                trigger instanceof SequenceEndListener) {
                                shapeRenderer.setColor(Color.RED);
                            } else {
                                if (l == 1) {
                                    shapeRenderer.setColor(Color.ORANGE);
                                } else {
                                    shapeRenderer.setColor(Color.GREEN);
                                }
                            }

                            shapeRenderer.line(trigger.position.x*32 + 16f,
                                               trigger.position.y*32 + 16f,
                                               object.position.x*32 + 16f,
                                               object.position.y*32 + 16f);
                        }
                    }
                }
            }

            shapeRenderer.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);
        } else if (Editor.editor.tool == Editor.ToolType.AreaPicker) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            shapeRenderer.setProjectionMatrix(Game.gameCamera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0, .2f, 0, .2f);

            IntRectangle intRectangle = new IntRectangle();

            RectangleUtility.getFixedRectangle(Editor.areaPickerTool.startX,
                                               Editor.areaPickerTool.startY,
                                               Editor.areaPickerTool.endX,
                                               Editor.areaPickerTool.endY,
                                               0,
                                               intRectangle);

            shapeRenderer.rect(intRectangle.x,
                               intRectangle.y,
                               intRectangle.width,
                               intRectangle.height);

            shapeRenderer.end();

            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

            shapeRenderer.setColor(0, 1, 0, 1);

            RectangleUtility.getFixedRectangle(Editor.areaPickerTool.startX,
                                               Editor.areaPickerTool.startY,
                                               Editor.areaPickerTool.endX,
                                               Editor.areaPickerTool.endY,
                                               0,
                                               intRectangle);

            shapeRenderer.rect(intRectangle.x,
                               intRectangle.y,
                               intRectangle.width,
                               intRectangle.height);

            shapeRenderer.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);
        } else if (Editor.editor.tool == Editor.ToolType.FogAreaTool) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            shapeRenderer.setProjectionMatrix(Game.gameCamera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

            shapeRenderer.setColor(0, .2f, 0, .2f);

            float shade = 1;

            for (int i = 0; i < Game.world.getMap().getFogAreas().size; i++) {
                FogOfWar.FogArea fogArea = Game.world.getMap().getFogAreas().get(i);

                // shade steps down by 0.2 for each area and wraps back up by 1 once it drops below
                // zero, so the first four areas get about 0.8, 0.6, 0.4 and 0.2.
                shade -= .2f;
                if (shade < 0) {
                    shade += 1f;
                }

                if (fogArea == Editor.fogAreaTool.currentHover) {
                    shapeRenderer.setColor(0, .2f, 0, .2f);
                } else {
                    // Red grows with shade and blue with its complement; shade 0.8 gives (0.16, 0,
                    // 0.04) at 20% alpha, so neighbouring areas differ in colour.
                    shapeRenderer.setColor(shade*.2f, 0f, (1-shade)*.2f, .2f);
                }

                for (IntVector2 tile : fogArea.area) {
                    shapeRenderer.rect(tile.x*32,
                                       tile.y*32,
                                       32,
                                       32);
                }
            }

            shapeRenderer.end();

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0, .2f, 0, .2f);

            // The fog area in progress is drawn in the same green as the hovered one.
            for (IntVector2 tile : Editor.fogAreaTool.currentFogArea.area) {
                shapeRenderer.rect(tile.x*32,
                                   tile.y*32,
                                   32,
                                   32);
            }

            shapeRenderer.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }

    /**
     * Draws the invalid-layer marker at 70% opacity; callers pass pixel coordinates in game-camera
     * space.
     */
    private void renderInvalid(float x, float y) {
        batch.begin();
        batch.setProjectionMatrix(Game.gameCamera.combined);

        batch.setColor(1, 1, 1, .7f);

        batch.draw(invalid, x, y);

        batch.end();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Logs whether SYM is held on every key press.
        Log.log(Boolean.toString(Gdx.input.isKeyPressed(Input.Keys.SYM)));

        // Save-as needs Ctrl (either side) or SYM plus left Shift; it must be tested before plain
        // Ctrl+S, which the same keys also match.
        if (keycode == Input.Keys.S && (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) ||
            Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT) || Gdx.input.isKeyPressed(Input.Keys.SYM)) &&
            Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)
        ) {
            // The current target is kept so it can be put back if the save-as does not set a new
            // one.
            FileHandle lastHandle = Editor.editor.currentFileHandle;

            // Clearing the handle makes saveMap run without a current file target.
            Editor.editor.currentFileHandle = null;

            Editor.editor.saveMap();

            // If editor didn't save, restore last file handle
            if (Editor.editor.currentFileHandle == null) {
                Editor.editor.currentFileHandle = lastHandle;
            }
        } else if (keycode == Input.Keys.S && (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) ||
                   Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT) || Gdx.input.isKeyPressed(Input.Keys.SYM))) {
            // Saves with whatever file handle the editor currently holds.
            Editor.editor.saveMap();
        } else if (keycode == Input.Keys.Z &&
            (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) ||
             Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT) ||
             Gdx.input.isKeyPressed(Input.Keys.SYM))) {
            // Undo runs only when the stack reports something to undo; the stack is given this UI.
            if (Editor.undoStack.canUndo()) {
                Editor.undoStack.undo(this);
            }
        }

        if (keycode == Input.Keys.Y &&
            (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) ||
             Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT) ||
             Gdx.input.isKeyPressed(Input.Keys.SYM))) {
            // Redo on Ctrl or SYM with Y, checked the same way as undo.
            if (Editor.undoStack.canRedo()) {
                Editor.undoStack.redo(this);
            }
        }

        if (keycode == Input.Keys.A) {
            // Toggles on every A press, with or without modifier keys.
            Editor.useAutoMapping = !Editor.useAutoMapping;
        }

        if (keycode == Input.Keys.SPACE) {
            // A second press within 0.2 stateTime units centres the map; presses at 10.00 and
            // 10.15 differ by 0.15, so the map is centred.
            if (Halfway.stateTime - lastSpaceClick < .2f) {
                Editor.editor.centerMap();
            }

            // Updated on every press, so each further quick press also centres the map again.
            lastSpaceClick = Halfway.stateTime;
        }

        if (keycode == Input.Keys.L) {
            // L, O and F switch straight to the light source, game data and fog area tools, with
            // no modifier check.
            Editor.editor.setTool(Editor.ToolType.LightSourceTool);
        }

        if (keycode == Input.Keys.O) {
            Editor.editor.setTool(Editor.ToolType.GameData);
        }

        if (keycode == Input.Keys.F) {
            Editor.editor.setTool(Editor.ToolType.FogAreaTool);
        }

        // InputAdapter's keyDown returns false, so the key is never reported as handled and later
        // input processors still receive it.
        return super.keyDown(keycode);
    }
}
