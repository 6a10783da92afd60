/*
 * Writes and reads one object layer as JSON: its name, visibility, opacity, blend mode, parallax
 * factors and offsets, and its objects.
 */
package com.alrovel.halfway.serialisation.map;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.objects.GameObject;

public class ObjectLayerSerializer implements Json.Serializer<ObjectLayer> {
	@Override
	public void write(Json json, ObjectLayer layer, Class knownType) {
		json.writeObjectStart();
		// The class tag lets arrays that are read without an element type, such as MapSerializer's
		// pre and post layers, rebuild this entry as an ObjectLayer.
		json.writeType(ObjectLayer.class);
        json.writeValue("name", layer.getName());	
        json.writeValue("visible", layer.visible);
        json.writeValue("opacity", layer.opacity);
        json.writeValue("blendMode", layer.blendMode);
		json.writeValue("parallaxX", layer.parallaxX);
		json.writeValue("parallaxY", layer.parallaxY);
		json.writeValue("parallaxOffsetX", layer.parallaxOffsetX);
		json.writeValue("parallaxOffsetY", layer.parallaxOffsetY);
        json.writeValue("objects", layer.objects);
        json.writeObjectEnd();
	}
	
	@Override
	public ObjectLayer read(Json json, JsonValue jsonData, Class type) {
		ObjectLayer layer = new ObjectLayer();
		layer.setName(json.readValue("name", String.class, jsonData));
		layer.visible = json.readValue("visible", boolean.class, jsonData);
		layer.opacity = json.readValue("opacity", float.class, jsonData);
		layer.blendMode = json.readValue("blendMode", Layer.BlendMode.class, jsonData);
		// Parallax fields default to a factor of 1 and an offset of 0 when absent, unlike visible,
		// opacity and blend mode, which have no default.
		layer.parallaxX = json.readValue("parallaxX", Float.class, 1.0f, jsonData);
		layer.parallaxY = json.readValue("parallaxY", Float.class, 1.0f, jsonData);
		layer.parallaxOffsetX = json.readValue("parallaxOffsetX", Float.class, 0.0f, jsonData);
		layer.parallaxOffsetY = json.readValue("parallaxOffsetY", Float.class, 0.0f, jsonData);
		
		Array<GameObject> objects = json.readValue("objects", Array.class, jsonData);
		// Objects are added one by one through layer.add rather than by assigning the array, so
		// the layer's own add logic runs for each object.
		for(GameObject obj: objects){
			layer.add(obj);
		}
		return layer;
	}
}
