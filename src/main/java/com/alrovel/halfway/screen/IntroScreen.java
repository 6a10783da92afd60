package com.alrovel.halfway.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.Intro;

/**
 * Plays the intro of a new game, then enters the first level. A key or click shows the current
 * paragraph at once or moves to the next; Escape skips to the end of the intro.
 */
public class IntroScreen extends Screen {

    private Stage backgroundStage;
    private Stage textStage;
    private Intro intro;

    public IntroScreen(Halfway halfway, Assets assets) {
        super(halfway);

        // The scene runs at half resolution, the text at full resolution above it.
        backgroundStage = new Stage(new StretchViewport(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f));
        textStage = new Stage(new ScreenViewport());

        intro = new Intro(textStage, backgroundStage);
        intro.start();
    }

    @Override
    public void update(float delta) {
        backgroundStage.act(delta);
        textStage.act(delta);

        // A null file enters the first level and keeps the intro track playing into it.
        if (intro.finished) {
            Game.goToGame(null);
        }
    }

    @Override
    public void present(float delta) {
        GL20 gl = Gdx.graphics.getGL20();
        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        backgroundStage.draw();
        textStage.draw();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        Gdx.input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE) {
                    intro.finish();
                } else {
                    intro.showAll();
                }
                return true;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                intro.showAll();
                return true;
            }
        });
    }

    @Override
    public void dispose() {
        backgroundStage.dispose();
        textStage.dispose();
    }

    @Override
    public void resize(int width, int height) {
    }
}
