/*
 * Waits until the remote storage reports its user-generated content ready, then activates all
 * modifications, loads the game assets and hands them to LogoScreen. Until then, each frame pumps
 * Steam updates and shows a synchronising message.
 */
package com.alrovel.halfway.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.mods.ModificationsManager;
import com.alrovel.halfway.utils.FileRedirector;

public class LoadingScreen extends Screen {

    private SpriteBatch batch;
    private OrthographicCamera camera;
    private BitmapFont font;

    private boolean isUGCReady = false;

    private Assets assets;

    public LoadingScreen(Halfway halfway) {
        super(halfway);

        // The query is started once here; update then polls for its result.
        halfway.remoteStorage().queryUGC();

        batch = new SpriteBatch();
        // A half-window viewport with the camera left at the origin, so the message drawn at
        // (-100, -20) sits near the middle of the window.
        camera = new OrthographicCamera(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
        // Loaded straight through FileRedirector, since the Assets object is only created once
        // content is ready.
        font = new BitmapFont(FileRedirector.getFile("fonts/alrovel.fnt"), false);
    }

    @Override
    public void update(float delta) {

        if (!isUGCReady) {

            halfway.externalSteamUpdate();
            isUGCReady = halfway.remoteStorage().isUGCReady();

            // Runs only on the first frame the flag turns true, because the outer check fails
            // afterwards; modifications are activated before Assets is created and loaded.
            if (isUGCReady) {

                Game.modificationsManager = new ModificationsManager(halfway.getModificationsListener(), halfway.remoteStorage());
                Game.modificationsManager.activateAll(Game.modificationSettings);

                assets = new Assets();
                assets.load();
                assets.finishLoading();

            }

        }

        // The flag is tested first because assets stays null until content is ready.
        if (isUGCReady && assets.finishedLoading) {
            halfway.setScreen(new LogoScreen(halfway, assets));
        }

    }

    @Override
    public void present(float delta) {

        final GL20 gl = Gdx.graphics.getGL20();

        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        if (!isUGCReady) {
            font.draw(batch, "SYNCHRONIZING STEAM WORKSHOP FILES ...", -100, -20);
        }

        batch.end();
    }

    @Override
    public void pause() { }

    @Override
    public void resume() { }

    @Override
    public void dispose() {
        batch.dispose();
        font.dispose();
    }

    @Override
    public void resize(int width, int height) { }

}
