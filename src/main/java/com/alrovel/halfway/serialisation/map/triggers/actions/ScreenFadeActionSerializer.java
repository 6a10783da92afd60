/*
 * Converts a ScreenFadeAction to and from a JSON object with a class tag, its position, the fade
 * time and the target colour. write emits each field under a key and read looks each one up by
 * name, so the order of keys in the file does not matter, but the key strings in the two methods
 * must match.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.ScreenFadeAction;
import com.alrovel.halfway.utils.IntVector2;

public class ScreenFadeActionSerializer implements Json.Serializer<ScreenFadeAction> {
    @Override
    public void write(Json json, ScreenFadeAction object, Class knownType) {
        // Start and end must pair, or the writer's object nesting stays open for whatever is
        // written next.
        json.writeObjectStart();
        json.writeType(ScreenFadeAction.class);

        json.writeValue("position", object.position);
        json.writeValue("fadeTime", object.fadeTime);
        // toColor is handed to the same Json instance, so it is written by whatever handling that
        // instance has for Color.
        json.writeValue("toColor", object.toColor);

        json.writeObjectEnd();
    }

    @Override
    public ScreenFadeAction read(Json json, JsonValue data, Class type) {
        ScreenFadeAction action = new ScreenFadeAction();

        action.position = json.readValue("position", IntVector2.class, data);
        action.fadeTime = json.readValue("fadeTime", Float.class, data);
        action.toColor = json.readValue("toColor", Color.class, data);

        return action;
    }
}
