/*
 * Round-trips a CameraMoveAction through JSON as its class tag, its position and its scroll time.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.CameraMoveAction;
import com.alrovel.halfway.utils.IntVector2;

public class CameraMoveActionSerializer implements Json.Serializer<CameraMoveAction> {

    @Override
    public void write(Json json, CameraMoveAction cameraAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(CameraMoveAction.class);
        json.writeValue("position", cameraAction.position);
        // The cast boxes the scroll time to a Float, and read asks for a Float back under the same
        // "scrollTime" key.
        json.writeValue("scrollTime", (Float) cameraAction.scrollTime);

        json.writeObjectEnd();
    }

    @Override
    public CameraMoveAction read(Json json, JsonValue jsonData, Class type) {
        CameraMoveAction cameraAction = new CameraMoveAction();
        // Fields are looked up by key, so their order in the file does not matter.
        cameraAction.position = json.readValue("position", IntVector2.class, jsonData);
        cameraAction.scrollTime = json.readValue("scrollTime", Float.class, jsonData);
        return cameraAction;
    }
}
