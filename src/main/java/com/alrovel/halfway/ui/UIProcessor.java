/*
 * Feeds mouse input to the registered MouseUIElements. Each event is converted from screen to
 * world coordinates with the camera, then passed to every element.
 */
package com.alrovel.halfway.ui;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class UIProcessor extends InputAdapter {

    private Array<MouseUIElement> uiElements = new Array<MouseUIElement>();
    private OrthographicCamera camera;

    /**
     * Reused for every event, so no vector is allocated per call.
     */
    private Vector3 temp = new Vector3();

    public UIProcessor(OrthographicCamera camera){
        this.camera = camera;
    }

    public void add(MouseUIElement uiElement){
        uiElements.add(uiElement);
    }

    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }


    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        boolean handled = false;
        temp.set(x, y, 0);
        // unproject turns screen pixels, with y growing downward, into the camera's world space,
        // which the element boxes use.
        camera.unproject(temp);
        // Every element receives the event even after one has handled it; the result is true if
        // any did.
        for(MouseUIElement uiElement: uiElements){
            if(uiElement.touchDown(button, temp.x, temp.y)){
                handled = true;
            };
        }
        return handled;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        boolean handled = false;
        temp.set(x, y, 0);
        camera.unproject(temp);
        for(MouseUIElement uiElement: uiElements){
            if(uiElement.touchUp(button, temp.x, temp.y)){
                handled = true;
            };
        }
        return handled;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        boolean handled = false;
        temp.set(x, y, 0);
        camera.unproject(temp);
        for(MouseUIElement uiElement: uiElements){
            if(uiElement.mouseMoved(temp.x, temp.y)){
                handled = true;
            };
        }
        return handled;
    }

    /**
     * Returns the live list, so changes made through it affect later dispatch.
     */
    public Array<MouseUIElement> getElements(){
        return uiElements;
    }
}
