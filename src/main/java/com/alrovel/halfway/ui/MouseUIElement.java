/*
 * Tracks whether the pointer is over a rectangle and notifies attached listeners when it enters,
 * leaves or clicks. mouseMoved updates the hover flag, and touchUp turns a release into a click
 * only while that flag is set, so elements rely on receiving move events first.
 */
package com.alrovel.halfway.ui;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class MouseUIElement {

    protected Array<UIListener> uiListeners = new Array<UIListener>();
    /**
     * Only x and y are set here; a subclass must fill in width and height, or the box stays
     * zero-sized.
     */
    protected Rectangle boundaries = new Rectangle();
    public Vector2 position = new Vector2();
    protected boolean hovered;

    public void addListener(UIListener l){
        uiListeners.add(l);
    }

    public void removeListener(UIListener l){
        uiListeners.removeValue(l, true);
    }

    public void setPosition(float x, float y){
        position.set(x, y);
        boundaries.x = position.x;
        boundaries.y = position.y;
    }

    public void enter() {
        for(UIListener l: uiListeners){
            l.enter();
        }
    }

    public void exit() {
        for(UIListener l: uiListeners){
            l.exit();
        }
    }

    public void clicked(int button) {
        for(UIListener l: uiListeners){
            l.clicked(button);
        }
    }

    /**
     * Fires enter or exit only when the state changes, so repeated moves inside the box notify
     * once; it returns whether the element is hovered.
     */
    public boolean mouseMoved(float x, float y) {
       if(boundaries.contains(x, y)){
           if(!hovered){
               hovered = true;
               enter();
           }
       } else {
           if(hovered){
               hovered = false;
               exit();
           }
       }

        return hovered;
    }

    public boolean touchDown(int button, float x, float y) {
        if(hovered){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The release coordinates are not checked; the click depends on the hover state left by the
     * last move.
     */
    public boolean touchUp(int button, float x, float y) {
        if(hovered){
            clicked(button);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The methods do nothing by default, so a listener overrides only the events it needs.
     */
    public static class UIListener {
        public void enter() {}
        public void exit() {}
        public void clicked(int button) {}
    }
}
