package com.alrovel.halfway.objects;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;

/**
 * A light placed with the editor's light source tool: a position in map pixels and the radius it
 * lights. The bounds are the lit circle, which the tool uses to pick a light under the cursor.
 */
public class LightSource {

    public float radius = 64;
    public Circle bounds = new Circle(0, 0, radius);

    private Vector2 position = new Vector2();

    public void setPosition(float x, float y) {
        position.set(x, y);
        bounds.set(x, y, radius);
    }

    public Vector2 getPosition() {
        return position;
    }
}
