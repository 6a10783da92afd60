/*
 * Editor window of the asset meta tool: a scene2d stage with a left bar that holds browser tabs
 * for objects, enemies and characters above a Meta Data tab. Choosing an item in a browser calls
 * setCurrentAsset, which stores the atlas region and rebuilds the metadata list. render draws that
 * region at the world origin with a green outline and red crosses for point metadata, and it adds
 * a crosshair while a pick is armed. EditorUI also serves as the input processor behind the stage,
 * so clicks the stage does not take reach touchDown, which completes or cancels a pick set up by
 * AssetMetaDataUI.
 */
package com.alrovel.halfway.assetmetatool.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.assets.meta.MetaData;
import com.alrovel.halfway.assets.meta.PointMetaData;
import com.alrovel.halfway.editor.uitools.Tab;
import com.alrovel.halfway.editor.uitools.TabWindow;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.node.EnemyNode;
import com.alrovel.halfway.editor.uitools.node.ObjectNode;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.FileRedirector;

public class EditorUI extends InputAdapter {
    public Stage stage;

    // Main
    Table mainTable;
    Table leftBar;
    InputMultiplexer multiplexer;

    // Top browser
    TabWindow topTabWindow;
    TabWindow bottomTabWindow;
    AssetMetaDataUI metaUI;

    Tab objectsTab;
    Tab enemiesTab;
    Tab playerTab;

    ObjectBrowser objectsBrowser;
    UnitBrowser enemiesBrowser;
    UnitBrowser characterBrowser;

    // Viewport
    SpriteBatch batch;
    ShapeRenderer renderer;
    OrthographicCamera camera;

    /**
     * Region shown in the viewport, which stays null until the first browser selection, and
     * rendering of the viewport is skipped until then.
     */
    TextureAtlas.AtlasRegion currentRegion;
    /**
     * Draw position of the region, which setCurrentAsset resets to 0,0, so point coordinates work
     * as pixel offsets within the region.
     */
    Vector2 renderPosition = new Vector2();

    public EditorUI() {
        stage = new Stage();

        UIFactory.load();
        setupUI();
        // Must come after setupUI, because the listeners attach to browsers created in setupTabs.
        setupInteraction();

        multiplexer = new InputMultiplexer();
        // The stage is added first, so widgets get input before this adapter, and the multiplexer
        // stops at the first processor that returns true.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);

        Gdx.input.setInputProcessor(multiplexer);

        batch = new SpriteBatch();
        renderer = new ShapeRenderer();

        // The viewport spans half the window size in world units, which gives a 2x zoom, so a 1280
        // by 700 window shows 640 by 350 units.
        camera = new OrthographicCamera(Gdx.graphics.getWidth()/2f, Gdx.graphics.getHeight()/2f);
        // Centring the camera at x = -100 puts the world origin 100 units, or 200 pixels at 2x
        // zoom, to the right of the window centre, which moves the region away from the 400-pixel
        // left bar.
        camera.position.set(-100, 0, 0);
        camera.update();
    }

    private void setupUI () {
        // window of the editor
        mainTable = new Table();
        mainTable.setFillParent(true);
        // The table itself takes no hits, so clicks on empty viewport space fall through the stage
        // to touchDown.
        mainTable.setTouchable(Touchable.childrenOnly);

        leftBar = new Table();
        leftBar.setBackground(UIFactory.styles.paneBg);
        leftBar.top().left();
        leftBar.pad(0, 0, 0, 0);

        leftBar.row().width(400).left().pad(4);
        mainTable.add(leftBar).expand().fillY().top().width(400).left();
        stage.addActor(mainTable);

        setupTabs();
        setupBottom();
    }

    public void setupTabs() {
        topTabWindow = new TabWindow(UIFactory.styles.tabWindowStyle);

        objectsTab = new Tab("Objects", UIFactory.styles.tabStyle);
        enemiesTab = new Tab("Enemies", UIFactory.styles.tabStyle);
        playerTab = new Tab("Characters", UIFactory.styles.tabStyle);

        topTabWindow.addTab(objectsTab);
        topTabWindow.addTab(enemiesTab);
        topTabWindow.addTab(playerTab);

        leftBar.add(topTabWindow).fill().expand().padBottom(7).padTop(10);

        objectsBrowser = new ObjectBrowser();
        objectsTab.add(objectsBrowser).expand().fill();

        // Each unit browser lists the directory that FileRedirector.getModifyableFile returns for
        // its path.
        enemiesBrowser = new UnitBrowser(FileRedirector.getModifyableFile("gfx/units/enemies/"));
        enemiesTab.add(enemiesBrowser).expand().fill();

        characterBrowser = new UnitBrowser(FileRedirector.getModifyableFile("gfx/units/player/"));
        playerTab.add(characterBrowser).expand().fill();
    }

    public void setupBottom() {
        bottomTabWindow = new TabWindow(UIFactory.styles.tabWindowStyle);

        Tab metaDataTab = new Tab("Meta Data", UIFactory.styles.tabStyle);

        bottomTabWindow.addTab(metaDataTab);

        leftBar.row().width(400).left().pad(4);
        // Fixes the metadata panel at 300 high, and the tab browsers above it take the remaining
        // height.
        leftBar.add(bottomTabWindow).fill().expand().padBottom(7).height(300).padTop(10);

        metaUI = new AssetMetaDataUI();
        metaDataTab.add(metaUI).expand().fill();
    }

    protected void updateEditor() {

    }

    public void update(float dt) {
        stage.act(dt);
    }

    public void render() {
        // Nothing but the stage is drawn until a region has been selected.
        if (currentRegion != null) {
            batch.begin();
            batch.setProjectionMatrix(camera.combined);
            batch.draw(currentRegion, renderPosition.x, renderPosition.y);
            batch.end();

            renderer.setProjectionMatrix(camera.combined);
            renderer.begin(ShapeRenderer.ShapeType.Line);
            renderer.setColor(Color.GREEN);
            // The green outline matches the region's pixel size at renderPosition.
            renderer.rect(renderPosition.x, renderPosition.y, currentRegion.getRegionWidth(), currentRegion.getRegionHeight());
            ObjectMap<String, MetaData> metaDataMap = Game.assetMeta.getMetaData(currentRegion.name);

            if (metaDataMap != null) {
                renderer.setColor(Color.RED);
                for (ObjectMap.Entry<String, MetaData> entry : metaDataMap.entries()) {
                    MetaData data = entry.value;

                    if (data instanceof PointMetaData) {
                        PointMetaData pointMetaData = (PointMetaData) data;

                        // Each point is drawn as a cross with arms 3 units long, so a point at
                        // (10,20) gives lines from (7,20) to (13,20) and from (10,17) to (10,23).
                        renderer.line(pointMetaData.x - 3, pointMetaData.y, pointMetaData.x + 3, pointMetaData.y);
                        renderer.line(pointMetaData.x, pointMetaData.y - 3, pointMetaData.x, pointMetaData.y + 3);
                    }
                }
            }

            if (metaUI.pointSelectActivated) {
                Vector3 mousePos = new Vector3();
                mousePos.x = Gdx.input.getX();
                mousePos.y = Gdx.input.getY();
                // unproject turns y-down window coordinates into world coordinates through the
                // camera.
                camera.unproject(mousePos);
                // Truncating to int matches the value touchDown stores, so the crosshair sits
                // where a click would place the point.
                mousePos.x = (int) mousePos.x;
                mousePos.y = (int) mousePos.y;
                // The crosshair lines span a fixed world range, x from -400 to 600 and y from -200
                // to 500, rather than the visible area.
                renderer.line(mousePos.x, -200, mousePos.x, 500);
                renderer.line(-400, mousePos.y, 600, mousePos.y);
            }
            renderer.end();
        }

        // The stage is drawn last, so the UI always covers the viewport.
        stage.draw();
    }

    public void setCurrentAsset(TextureAtlas.AtlasRegion region) {
        this.currentRegion = region;
        renderPosition.set(0, 0);
        // Fills the metadata list for the new region without the Add New selector.
        metaUI.rebuild(region.name, false);
    }

    private void setupInteraction() {
        objectsBrowser.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ObjectNode on = objectsBrowser.getCurrentObjectNode();

                // An index of -1 means the default region has no object set yet, so every region
                // of the node is registered before display.
                if (Game.assets.getObjectSetIndex(on.defaultRegion.name) == -1) {
                    for (TextureAtlas.AtlasRegion region : on.regions)
                        Game.assets.addObject(region.name);
                    Game.assets.getObjectSetIndex(on.defaultRegion.name);
                }

                setCurrentAsset(on.defaultRegion);
            }
        });

        enemiesBrowser.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                EnemyNode enemyNode = enemiesBrowser.getCurrentObjectNode();
                // Enemy and character nodes are shown through the region found under their
                // objectName.
                setCurrentAsset(Game.assets.getRegion(enemyNode.objectName));
            }
        });

        characterBrowser.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                EnemyNode enemyNode = characterBrowser.getCurrentObjectNode();
                setCurrentAsset(Game.assets.getRegion(enemyNode.objectName));
            }
        });
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // A right click cancels a pending pick by clearing only the flag, and currentPoint is
        // replaced on the next pick.
        if (button == Input.Buttons.RIGHT) {
            metaUI.pointSelectActivated = false;
        } else if (button == Input.Buttons.LEFT) {
            if (metaUI.pointSelectActivated) {
                Vector3 mousePos = new Vector3();
                mousePos.x = screenX;
                mousePos.y = screenY;
                camera.unproject(mousePos);
                // The int cast truncates toward zero, so world x 12.9 becomes 12 and -3.7 becomes
                // -3.
                metaUI.setCurrentPoint((int)mousePos.x, (int)mousePos.y);
            }
        }

        // InputAdapter returns false, so this adapter never marks the event as handled.
        return super.touchDown(screenX, screenY, pointer, button);
    }

    /**
     * This override and the two after it only return InputAdapter's false, so these events pass
     * through unhandled.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return super.mouseMoved(screenX, screenY);
    }
}
