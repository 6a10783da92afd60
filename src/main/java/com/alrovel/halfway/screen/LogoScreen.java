/*
 * update advances a per-phase timer. Each move to a logo resets the timer and plays that logo's
 * sound, and the last logo's end calls skip, which swaps in NewMenuScreen with its fade enabled.
 * present draws only the current phase's frame, centred on a camera at the origin, and draws
 * nothing during the initial wait.
 */
package com.alrovel.halfway.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.assets.SuperAnimation;
import com.alrovel.halfway.game.Game;

/**
 * Plays the logos in turn, None (0.5 s wait), Alrovel, Chucklefish, then opens the menu. Escape
 * skips straight to the menu.
 */
public class LogoScreen extends Screen implements InputProcessor {

    public enum LogoPhase {
        None,
        Alrovel,
        Chucklefish
    }

    private SuperAnimation alrovelLogo;
    private SuperAnimation chucklefishLogo;

    SpriteBatch batch;
    OrthographicCamera camera;

    /**
     * Seconds since the current phase began; each show method resets it, so every logo animation
     * starts from its first frame.
     */
    float stateTime = 0;

    float alrovelLength = 0, chucklefishLength = 0;

    LogoPhase phase = LogoPhase.None;

    public LogoScreen (Halfway halfway, Assets assets) {
        super(halfway, 1280, 720);

        // Stored globally first, because the logo, sound and skip code all read Game.assets.
        Game.assets = assets;
        InputMultiplexer multiplexer = new InputMultiplexer();
        alrovelLogo = Game.assets.uiLibrary.alrovelLogo;
        chucklefishLogo = Game.assets.uiLibrary.chucklefishLogo;
        // Durations are converted from ms to seconds. The Alrovel logo holds 0.4 s longer, so
        // 2000 ms becomes 2.4 s.
        alrovelLength = alrovelLogo.getAnimationDuration() / 1000f + 0.4f;
        chucklefishLength = chucklefishLogo.getAnimationDuration() / 1000f + 0.0f;
        multiplexer.addProcessor(this);
        // The logical size is 1280x720; the camera keeps 640 units of width and stretches its
        // height to the window's aspect. For a 1920x1200 window, aspectScale is 1.6 / 1.778 = 0.9,
        // giving a height of 720 / 0.9 / 2 = 400.
        float gameAspect = ((float)screenWidth/screenHeight);
        float realAspect = ((float)Gdx.graphics.getWidth()/Gdx.graphics.getHeight());
        float aspectScale = realAspect / gameAspect;
        batch = new SpriteBatch();
        camera = new OrthographicCamera(screenWidth / 2f, screenHeight / aspectScale / 2);
        camera.position.set(0, 0, 0);
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        Gdx.input.setInputProcessor(multiplexer);
    }

    public void showAlrovel() {
        phase = LogoPhase.Alrovel;
        stateTime = 0;
        Game.assets.sfxAssets.alrovelSound.play();
    }

    public void showChucklefish() {
        phase = LogoPhase.Chucklefish;
        stateTime = 0;
        Game.assets.sfxAssets.chucklefishSound.play();
    }

    @Override
    public void update (float delta) {
        stateTime += delta;

        // The else-if chain allows at most one phase change per frame.
        if (phase == LogoPhase.None && stateTime >= 0.5f) showAlrovel();
        else if (phase == LogoPhase.Alrovel && stateTime >= alrovelLength) showChucklefish();
        else if(phase == LogoPhase.Chucklefish && stateTime >= chucklefishLength) skip();
    }

    @Override
    public void present (float delta) {
        final GL20 gl = Gdx.graphics.getGL20();

        // clear
        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        if(phase == LogoPhase.Alrovel) {
            TextureRegion frame = alrovelLogo.getCurrentFrame(stateTime);
            // The frame is drawn at native size and offset by half that size, so its centre sits
            // on the camera origin.
            batch.draw(frame,-frame.getRegionWidth()/2,-frame.getRegionHeight()/2);
        } else if(phase == LogoPhase.Chucklefish) {
            TextureRegion frame = chucklefishLogo.getCurrentFrame(stateTime);
            // The frame is drawn at twice its size and offset by its full size so it stays
            // centred: a 100x50 frame covers (-100,-50) to (100,50).
            batch.draw(frame,-frame.getRegionWidth(),-frame.getRegionHeight(),frame.getRegionWidth()*2,frame.getRegionHeight()*2);
        }
        batch.end();
    }

    @Override
    public void pause () {
    }

    @Override
    public void resume () {
    }

    @Override
    public void dispose () {
        batch.dispose();
    }

    @Override
    public void resize (int width, int height) {

    }

    @Override
    public boolean keyDown (int keycode) {
        if(keycode == Input.Keys.ESCAPE) {
            skip();
        }
        return false;
    }

    private void skip() {
        // Both sounds are stopped because skip can run in any phase, including from Escape while
        // either logo is still playing.
        halfway.setScreen(new NewMenuScreen(halfway,Game.assets, false));
        Game.assets.sfxAssets.chucklefishSound.stop();
        Game.assets.sfxAssets.alrovelSound.stop();
    }

    @Override
    public boolean keyUp (int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped (char character) {
        return false;
    }

    @Override
    public boolean touchDown (int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged (int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved (int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled (int amount) {
        return false;
    }


}
