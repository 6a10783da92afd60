package com.alrovel.halfway.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.Extro;

/**
 * Plays the end of the game: the extro scenes at half resolution and the credits on a 1280x720
 * stage. Extro itself loads the last level when it is done.
 */
public class ExtroScreen extends Screen {

    private Stage stage;
    private Stage creditsStage;
    private Extro extro;

    public ExtroScreen(Halfway halfway, Assets assets) {
        super(halfway);

        stage = new Stage(new StretchViewport(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f));
        creditsStage = new Stage(new ExtendViewport(640 * 2, 360 * 2));

        // The level's sounds stop when the end sequence begins.
        Game.audioPool.stop();

        extro = new Extro(stage, creditsStage);
        extro.start();
    }

    @Override
    public void update(float delta) {
        stage.act(delta);
        creditsStage.act(delta);
    }

    @Override
    public void present(float delta) {
        GL20 gl = Gdx.graphics.getGL20();
        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
        creditsStage.draw();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        stage.dispose();
        creditsStage.dispose();
    }

    @Override
    public void resize(int width, int height) {
    }
}
