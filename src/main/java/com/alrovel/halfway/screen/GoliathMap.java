/*
 * Shows the level map overview and lets keys step through progress packs. The constructor creates
 * a fresh Game, a half-resolution background stage holding the LevelMap, and a foreground stage
 * with the top bar, then routes input to the background stage and then this screen. update
 * refreshes the hardware cursor and the CRT shader uniforms and acts both stages. present draws
 * both stages, then a software cursor drawn through a separate half-size camera. Down unlocks the
 * next pack, Space resets to the first pack, R reloads both lists from JSON, and each of these
 * rebuilds the map.
 */
package com.alrovel.halfway.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.serialisation.levelmap.LevelPointListHandler;
import com.alrovel.halfway.serialisation.levelmap.ProgressPackListHandler;
import com.alrovel.halfway.ui.newUI.border.DefaultBorder;
import com.alrovel.halfway.ui.newUI.border.UIBorder;
import com.alrovel.halfway.ui.newUI.map.LevelMap;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.RandomGenerator;

public class GoliathMap extends Screen implements InputProcessor {

    Stage backgroundStage;
    Stage foregroundStage;

    LevelMap levelMap;

    OrthographicCamera camera;
    SpriteBatch batch;
    Vector3 temp = new Vector3();

    /**
     * Index into Game.progressPacks.packs of the last pack unlocked from this screen. keyDown only
     * moves it up to size - 1 or back to 0.
     */
    public int currentPackIndex = 0;

    public enum MapMode {
        TeamConfiguration,
        LostGame,
        NextLevel
    }

    public MapMode mapMode;

    public UIBorder topBar;

    public GoliathMap(Halfway halfway, Assets assets) {
        super(halfway);

        new Game(assets);
        Game.halfway = halfway;

        // The viewport is half the window size, stretched to fill it, so each world unit covers
        // two pixels. A 1280x720 window gives a 640x360 world.
        backgroundStage = new Stage(new StretchViewport(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f));
        foregroundStage = new Stage(new ScreenViewport());

        levelMap = new LevelMap();

        topBar = new DefaultBorder();
        // Places the bar's origin 21 pixels below the top edge of the window.
        topBar.setPosition(0, Gdx.graphics.getHeight() - 21);
        topBar.setTopBarDescription("GOLIATH MAP OVERVIEW");

        levelMap.rebuildMap();

        backgroundStage.addActor(levelMap);
        foregroundStage.addActor(topBar);

        batch = new SpriteBatch();

        // Uses the same half-size space as the background stage. Placing the camera at a quarter
        // of the window puts world (0, 0) at the bottom-left corner, e.g. 1280x720 gives position
        // (320, 180).
        camera = new OrthographicCamera(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        camera.position.x = Gdx.graphics.getWidth() / 4;
        camera.position.y = Gdx.graphics.getHeight() / 4;
        camera.update();

        // The multiplexer is local and not kept anywhere on the screen.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(backgroundStage);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void update(float delta) {
        try {
            // Any exception from the cursor update is rethrown unchecked.
            Game.mouseUtility.updateHWMouseCursor();
        } catch (Exception  ex) {
            throw new GdxRuntimeException(ex);
        }

        Game.assets.crtShader.setUniformf("u_resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The shader amount is 0.9 only on frames where random(0, 100) returns 0, and 0 on every
        // other frame.
        Game.assets.crtShader.setUniformf("u_amount", RandomGenerator.random(0, 100) == 0 ? 0.9f : 0);
        Game.assets.crtShader.setUniformf("u_time", Halfway.stateTime);

        backgroundStage.act();
        foregroundStage.act();
    }

    @Override
    public void present(float delta) {
        GL20 gl = Gdx.graphics.getGL20();

        // Converts the pointer's screen position into the half-size camera space the batch draws
        // in.
        temp.set(Gdx.input.getX(), Gdx.input.getY(), 0);
        camera.unproject(temp);

        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        backgroundStage.draw();
        foregroundStage.draw();

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // The cursor frame is picked by the ordinal of the current cursor state and animated by
        // cursorStateTime.
        TextureRegion mouseCursor = Game.assets.uiLibrary.mouseCursors[Game.data.getCursorState().ordinal()].getRegion(Game.data.cursorStateTime);
        // The cursor is drawn at half its region size and moved down by half its width, less one.
        // For a 32x32 region it is drawn 16x16 from y - 15 to y + 1, so its top edge sits just
        // above the pointer.
        batch.draw(mouseCursor, temp.x, temp.y - (mouseCursor.getRegionWidth() / 2) + 1, (mouseCursor.getRegionWidth() / 2), (mouseCursor.getRegionHeight() / 2));

        batch.end();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        backgroundStage.dispose();
        foregroundStage.dispose();
        batch.dispose();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public boolean keyDown(int keycode) {
        // Escape exits the application, but the checks below still run for that key.
        if (keycode == Keys.ESCAPE) {
            Gdx.app.exit();
        }

        if (keycode == Keys.DPAD_DOWN) {
            // Advances only while a further pack exists. With 4 packs the index stops at 3.
            if (currentPackIndex < Game.progressPacks.packs.size - 1) {
                currentPackIndex++;
                Game.progress.unlockProgressPack(Game.progressPacks.packs.get(currentPackIndex), false);
                levelMap.rebuildMap();
            }
        }

        if (keycode == Keys.SPACE) {
            // Resets all level progress and unlocks pack 0 again. This throws if the pack list is
            // empty.
            currentPackIndex = 0;
            Game.progress.resetLevelProgress();
            Game.progress.unlockProgressPack(Game.progressPacks.packs.get(currentPackIndex), false);
            levelMap.rebuildMap();
        }

        if (keycode == Keys.R) {
            // Reloads both lists from their JSON files and rebuilds the map, without touching
            // currentPackIndex.
            Game.levelPoints = LevelPointListHandler.loadLevelPointListFromFile(FileRedirector.getFile("lists/levelPoints.json"));
            Game.progressPacks = ProgressPackListHandler.loadProgressPackListFromFile(FileRedirector.getFile("lists/progressPacks.json"));
            levelMap.rebuildMap();
        }

        // Every key returns false, even one this method acted on.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }
}
