/*
 * Turns a SuperAnimatedDrawable into a JSON object holding only its animation name and mirrored
 * flag. On read it rebuilds the drawable by looking that animation up in Game.assets, so
 * Game.assets must be set before any load.
 */
package com.alrovel.halfway.serialisation.assets;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.assets.SuperAnimation;
import com.alrovel.halfway.assets.drawable.SuperAnimatedDrawable;
import com.alrovel.halfway.game.Game;

public class SuperAnimatedDrawableSerializer implements Json.Serializer<SuperAnimatedDrawable> {

    @Override
    public void write(Json json, SuperAnimatedDrawable superAnimatedDrawable, Class aClass) {

        json.writeObjectStart();
        json.writeValue("animation", superAnimatedDrawable.animation.animationName);
        json.writeValue("mirrored", superAnimatedDrawable.animation.mirrored);
        json.writeObjectEnd();
    }

    @Override
    public SuperAnimatedDrawable read(Json json, JsonValue jsonValue, Class aClass) {

        String animationName = json.readValue("animation", String.class, jsonValue);
        // If the mirrored key is absent, the value defaults to false, so files may leave it out
        // for unmirrored drawables.
        boolean mirrored = json.readValue("mirrored", Boolean.class, false, jsonValue);
        SuperAnimation superAnimation = Game.assets.getSuperAnimation(animationName,mirrored);

        // The same flag both picks the mirrored animation and is passed to the drawable.
        SuperAnimatedDrawable superAnimatedDrawable = new SuperAnimatedDrawable(superAnimation, mirrored);

        return superAnimatedDrawable;
    }
}
