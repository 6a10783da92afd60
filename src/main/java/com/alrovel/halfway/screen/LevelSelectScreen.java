/*
 * Lists the level files under levels/ as clickable text buttons over a darkened copy of the parent
 * screen, and starts a new game on the one clicked. The constructor builds a pixel-aligned camera,
 * fills a UIProcessor with one button per listed .hmap file, and then routes input through this
 * screen first and the button list second. Each frame draws the parent without updating it
 * (updateParent is false), then a dark overlay, the heading, every button's cached text and the
 * mouse cursor.
 */
package com.alrovel.halfway.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameProgress;
import com.alrovel.halfway.ui.MouseUIElement;
import com.alrovel.halfway.ui.TextButton;
import com.alrovel.halfway.ui.UIProcessor;

import java.util.Locale;

public class LevelSelectScreen extends PopupScreen implements InputProcessor {

    /**
     * The two colors handed to every level button: the first is translucent (alpha 0.8), the
     * second opaque white.
     */
    Color defaultColor = new Color(0.23137255f,0.81960785f,1.0f,0.8f);
    Color hoverColor = new Color(1.0f,1.0f,1.0f,1.0f);

    OrthographicCamera camera;
    ShapeRenderer shapeRenderer;
    SpriteBatch batch;

    BitmapFont font = Game.assets.getFont("fonts/alrovel.fnt");

    /**
     * Reused every frame for the mouse position in camera coordinates, so present allocates no
     * vector.
     */
    Vector3 temp = new Vector3();

    /**
     * Holds only TextButtons, which present relies on when it casts each element.
     */
    UIProcessor levelsList;

    public LevelSelectScreen(Halfway halfway, Screen parent) {
        super(halfway, parent, false);

        shapeRenderer = new ShapeRenderer();
        // The camera matches the window and is centred on half of it, so one world unit is one
        // pixel with the origin at the bottom-left; the button positions and the full-screen
        // overlay assume this.
        camera = new OrthographicCamera(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        camera.position.x = Gdx.graphics.getWidth()/2;
        camera.position.y = Gdx.graphics.getHeight()/2;
        camera.update();

        batch = new SpriteBatch();

        levelsList = new UIProcessor(camera);
        setupLevelList();

        // This screen is asked first, but each of its handlers returns false, so every event also
        // reaches the button list.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(this);
        multiplexer.addProcessor(levelsList);
        Gdx.input.setInputProcessor(multiplexer);

    }

    private void setupLevelList() {

        Array<FileHandle> files = new Array<FileHandle>();

        files.addAll(Game.modificationsManager.resolveFile("levels/").list());

        for (final FileHandle file : files) {
            if (file.extension().equals("hmap")) {
                // files starting with an underscore are hidden from the list
                if (!file.name().startsWith("_")) {
                    // The label is the whole file name, extension included, upper-cased with
                    // underscores turned into spaces: "cave_one.hmap" shows as "CAVE ONE.HMAP".
                    final TextButton button = new TextButton(file.name().toUpperCase(Locale.US).replace("_", " "),font,defaultColor, hoverColor);

                    levelsList.add(button);
                    // after 50 entries, continue in a second column
                    if (levelsList.getElements().size > 50) {
                        // The size is read after the add, so button n sits n-1 rows of 13 px below
                        // a 14 px top margin: button 1 is at height-14, button 50 at height-651,
                        // and button 51 restarts at height-14 in the column at x 305.
                        button.setPosition(305, camera.viewportHeight - (14 + (levelsList.getElements().size-51) * 13));
                    } else {
                        button.setPosition(5, camera.viewportHeight - (14 + (levelsList.getElements().size-1) * 13));
                    }

                    button.addListener(new MouseUIElement.UIListener() {

                        @Override
                        public void enter() {

                        }

                        @Override
                        public void exit() {

                        }

                        @Override
                        public void clicked(int button) {
                            // A fresh GameProgress is installed before the GameScreen is built, so
                            // the chosen level starts without earlier progress.
                            Game.progress = new GameProgress();
                            halfway.setScreen(new GameScreen(halfway, Game.renderer, Game.assets, file));
                            super.clicked(button);
                        }
                    });

                }
            }
        }

    }

    @Override
    public void update(float delta) {
        super.update(delta);
    }

    @Override
    public void present(float delta) {
        super.present(delta);

        // Input y grows downward; unprojecting converts the pointer into the bottom-left-origin
        // world in which the cursor is drawn.
        temp.set(Gdx.input.getX(), Gdx.input.getY(), 0);
        camera.unproject(temp);

        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        shapeRenderer.setColor(0,0,0,0.8f);
        shapeRenderer.rect(0,0,camera.viewportWidth,camera.viewportHeight);
        shapeRenderer.end();

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        font.draw(batch,"SELECT LEVEL:", 5, camera.viewportHeight);
        for (int i = 0; i < levelsList.getElements().size; i++) {
            ((TextButton) levelsList.getElements().get(i)).fontCache.draw(batch);
        }

        TextureRegion region = Game.assets.uiLibrary.mouseCursors[Game.data.getCursorState().ordinal()].getRegion(Game.data.cursorStateTime);
        // The cursor is drawn at the pointer, lowered by half the frame's width and raised 1 px.
        batch.draw(region, temp.x, temp.y - (region.getRegionWidth()/2) + 1f, region.getRegionWidth(), region.getRegionHeight());

        batch.end();
    }

    @Override
    public void dispose() {
        // Only the batch and shape renderer made here are released; the font comes from
        // Game.assets and is not disposed here.
        super.dispose();
        batch.dispose();
        shapeRenderer.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Escape exits the whole application, not just this popup, and still returns false, so the
        // button list sees the key as well.
        if (keycode == Input.Keys.ESCAPE) {
            Gdx.app.exit();
        }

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
