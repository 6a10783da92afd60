/*
 * Abstract base for the screens: it holds the owning Halfway and a logical size, and declares the
 * per-frame update and present calls along with the lifecycle hooks.
 */
package com.alrovel.halfway.screen;

import com.badlogic.gdx.Gdx;
import com.alrovel.halfway.Halfway;

public abstract class Screen {

    public Halfway halfway;
    public int screenWidth, screenHeight;

    public Screen(Halfway halfway) {
        // Without an explicit size, the current window size becomes the logical size; LogoScreen
        // passes 1280x720 instead.
        this(halfway, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public Screen(Halfway halfway, int screenWidth, int screenHeight) {
        this.halfway = halfway;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public abstract void update(float delta);

    public abstract void present(float delta);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();

    public abstract void resize(int width, int height);

}
