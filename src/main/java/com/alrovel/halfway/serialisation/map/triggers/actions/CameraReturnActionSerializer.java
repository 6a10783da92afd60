/*
 * Stores a CameraReturnAction in JSON as its class tag, its position and its scroll time, then
 * rebuilds a new instance from those fields. The layout matches the camera move serializer.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.CameraReturnAction;
import com.alrovel.halfway.utils.IntVector2;

public class CameraReturnActionSerializer implements Json.Serializer<CameraReturnAction> {

    @Override
    public void write(Json json, CameraReturnAction cameraAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(CameraReturnAction.class);
        json.writeValue("position", cameraAction.position);
        // The boxed scroll time is read back as a Float under the same "scrollTime" key.
        json.writeValue("scrollTime", (Float) cameraAction.scrollTime);

        json.writeObjectEnd();
    }

    @Override
    public CameraReturnAction read(Json json, JsonValue jsonData, Class type) {
        CameraReturnAction cameraAction = new CameraReturnAction();
        cameraAction.position = json.readValue("position", IntVector2.class, jsonData);
        cameraAction.scrollTime = json.readValue("scrollTime", Float.class, jsonData);
        return cameraAction;
    }
}
