/*
 * Converts a TileLayer to and from a libGDX JSON object. write emits the layer's name, display
 * settings, parallax values, size and tile grid under fixed keys, and read rebuilds a layer from
 * those same keys. The key strings in the two methods must match for a field to survive a round
 * trip.
 */
package com.alrovel.halfway.serialisation.map;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.TileLayer;

public class TileLayerSerializer implements Json.Serializer<TileLayer> {
    @Override
    public void write(Json json, TileLayer layer, Class c) {
        json.writeObjectStart();
        // Records TileLayer as the object's type in the output, so a reader can tell which class
        // to build.
        json.writeType(TileLayer.class);
        json.writeValue("name", layer.getName());
        json.writeValue("visible", layer.visible);
        json.writeValue("opacity", layer.opacity);
        json.writeValue("blendMode", layer.blendMode);
        json.writeValue("parallaxX", layer.parallaxX);
        json.writeValue("parallaxY", layer.parallaxY);
        json.writeValue("parallaxOffsetX", layer.parallaxOffsetX);
        json.writeValue("parallaxOffsetY", layer.parallaxOffsetY);
        json.writeValue("width", layer.width);
        json.writeValue("height", layer.height);
        json.writeValue("tiles", layer.tiles);
        json.writeObjectEnd();
    }

    @Override
    public TileLayer read(Json json, JsonValue jsonData, Class c) {
        // Width and height are read first because they are constructor arguments. Every other
        // field is assigned after construction.
        TileLayer tileLayer = new TileLayer(
            json.readValue("width", Integer.class, jsonData),
            json.readValue("height", Integer.class, jsonData)
        );
        tileLayer.setName(json.readValue("name", String.class, jsonData));
        // When keys are missing, these reads fall back to defaults: visible is true, both parallax
        // factors are 1 and both offsets are 0. Name, opacity and blendMode have no fallback.
        tileLayer.visible = json.readValue("visible", boolean.class, true, jsonData);
        tileLayer.opacity = json.readValue("opacity", float.class, jsonData);
        tileLayer.blendMode = json.readValue("blendMode", Layer.BlendMode.class, jsonData);
        tileLayer.parallaxX = json.readValue("parallaxX", Float.class, 1f, jsonData);
        tileLayer.parallaxY = json.readValue("parallaxY", Float.class, 1f, jsonData);
        tileLayer.parallaxOffsetX = json.readValue("parallaxOffsetX", Float.class, 0f, jsonData);
        tileLayer.parallaxOffsetY = json.readValue("parallaxOffsetY", Float.class, 0f, jsonData);
        // The stored grid replaces whatever the constructor set up, and its dimensions are not
        // checked against width and height.
        tileLayer.tiles = json.readValue("tiles", int[][].class, jsonData);
        return tileLayer;
    }
}
