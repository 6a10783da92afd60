/*
 * Screen that hands each frame to an EditorUI: update passes the time step to it, and present
 * clears the window to grey before the editor draws.
 */
package com.alrovel.halfway.imageprocessor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.imageprocessor.ui.EditorUI;
import com.alrovel.halfway.screen.Screen;

public class ImageProcessorScreen extends Screen {
    public EditorUI editor;

    public ImageProcessorScreen(Halfway game) {
        super(game);
        editor = new EditorUI();
    }

    @Override
    public void update(float delta) {
        editor.update(delta);
    }

    @Override
    public void present(float delta) {
        GL20 gl = Gdx.graphics.getGL20();
        // The viewport is reset to the full current window size every frame, so drawing follows
        // the window even though resize itself does nothing.
        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        gl.glClearColor(0.4f, 0.4f, 0.4f, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        editor.render();

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void resize(int width, int height) {
    }
}
