/*
 * Saves a LightLayer with a class tag, its name, visibility, opacity, blend mode, ambient colour
 * and its game objects. On read it creates an empty layer and sets those properties. It then adds
 * each stored object through add rather than assigning the objects field directly.
 */
package com.alrovel.halfway.serialisation.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.LightLayer;
import com.alrovel.halfway.objects.GameObject;

public class LightLayerSerializer implements Json.Serializer<LightLayer> {

    public LightLayerSerializer() {
    }

    @Override
    public void write(Json json, LightLayer object, Class knownType) {
        json.writeObjectStart();
        json.writeType(LightLayer.class);
        json.writeValue("name", object.getName());
        json.writeValue("visible", object.visible);
        json.writeValue("opacity", object.opacity);
        json.writeValue("blendMode", object.blendMode);
        json.writeValue("ambientColor", object.ambientColor);
        // No element type is passed, so Json writes each object with its own class tag.
        json.writeValue("objects", object.objects);
        json.writeObjectEnd();
    }

    @Override
    public LightLayer read(Json json, JsonValue jsonData, Class type) {
        LightLayer obj = new LightLayer();
        obj.setName(json.readValue("name", String.class, jsonData));
        obj.visible = json.readValue("visible", boolean.class, jsonData);
        obj.opacity = json.readValue("opacity", float.class, jsonData);
        obj.blendMode = json.readValue("blendMode", Layer.BlendMode.class, jsonData);
        obj.ambientColor = json.readValue("ambientColor", Color.class, jsonData);
        // No element class is given here either, so each object's concrete GameObject type comes
        // from the class tag stored with it.
        Array<GameObject> objs = json.readValue("objects", Array.class, jsonData);
        for (GameObject gameObject : objs) {
            obj.add(gameObject);
        }
        return obj;
    }
}
