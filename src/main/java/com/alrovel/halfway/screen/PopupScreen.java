/*
 * Subclasses call super.present before drawing, so their content lands on top of the parent's
 * frame. Pause, resume, dispose and resize do nothing here, so the parent is never disposed by
 * this class.
 */
package com.alrovel.halfway.screen;

import com.alrovel.halfway.Halfway;

/**
 * A screen that renders its parent screen beneath it and optionally keeps updating it.
 */
public class PopupScreen extends Screen {

    protected Screen parent;
    protected boolean updateParent;

    public PopupScreen(Halfway halfway, Screen parent, boolean updateParent) {
        super(halfway);
        this.parent = parent;
        this.updateParent = updateParent;
    }

    @Override
    public void update(float delta) {
        if (updateParent) parent.update(delta);
    }

    @Override
    public void present(float delta) {
        parent.present(delta);
    }

    @Override
    public void pause() { }

    @Override
    public void resume() { }

    @Override
    public void dispose() { }

    @Override
    public void resize(int width, int height) { }

}
