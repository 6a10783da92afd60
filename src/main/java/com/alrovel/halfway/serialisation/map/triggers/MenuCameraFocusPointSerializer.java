/*
 * Writes a MenuCameraFocusPoint as a JSON object holding the class tag and its position, and read
 * creates a fresh focus point with that position, leaving every other field as the no-argument
 * constructor sets it.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.MenuCameraFocusPoint;
import com.alrovel.halfway.utils.IntVector2;

public class MenuCameraFocusPointSerializer implements Json.Serializer<MenuCameraFocusPoint> {

    @Override
    public void write(Json json, MenuCameraFocusPoint object, Class knownType) {
        json.writeObjectStart();
        json.writeType(MenuCameraFocusPoint.class);
        json.writeValue("position", object.position);
        json.writeObjectEnd();
    }

    @Override
    public MenuCameraFocusPoint read(Json json, JsonValue prop, Class type) {
        MenuCameraFocusPoint focusPoint = new MenuCameraFocusPoint();
        focusPoint.position = json.readValue("position", IntVector2.class, prop);
        return focusPoint;
    }
}
