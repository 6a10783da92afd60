/*
 * Saves a plain map object with its object set, status, tile and world position, tint, shadow and
 * tiling flags, origin and boundary. On load it constructs a GameObject from object set and
 * status, then assigns the remaining fields by key.
 */
package com.alrovel.halfway.serialisation.map.objects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.GameObject;

public class GameObjectSerializer implements Json.Serializer<GameObject> {

  @Override
  public void write(Json json, GameObject obj, Class knownType) {
    json.writeObjectStart();
    // The tag is fixed to GameObject, so a subclass written through this serializer is read back
    // as a plain GameObject.
    json.writeType(GameObject.class);
    json.writeValue("objectSet", obj.objectSet);
    json.writeValue("status", obj.getStatus());
    json.writeValue("tileX", obj.tileX);
    json.writeValue("tileY", obj.tileY);
    json.writeValue("position", obj.position);
    json.writeValue("tint", obj.tint);
    json.writeValue("renderShadow", obj.renderShadow);
    json.writeValue("tileable", obj.tileable);
    json.writeValue("origin", obj.getOrigin());
    json.writeValue("boundary", obj.boundary);
    json.writeObjectEnd();
  }

  @Override
  public GameObject read(Json json, JsonValue jsonData, Class type) {
    GameObject gameObject = new GameObject(json.readValue("objectSet", Integer.class, jsonData), json.readValue("status", Integer.class, jsonData));
    gameObject.tileX = json.readValue("tileX", Integer.class, jsonData);
    gameObject.tileY = json.readValue("tileY", Integer.class, jsonData);
    gameObject.position = json.readValue("position", Vector2.class, jsonData);
    gameObject.tint = json.readValue("tint", float.class, jsonData);
    gameObject.renderShadow = json.readValue("renderShadow", boolean.class, jsonData);
    gameObject.setOrigin(json.readValue("origin", GameObject.Origin.class, jsonData));
    gameObject.boundary = json.readValue("boundary", Rectangle.class, jsonData);
    // tileable is the only key with a default, which is false; the others must be present.
    gameObject.tileable = json.readValue("tileable", Boolean.class, false, jsonData);
    return gameObject;
  }
}
