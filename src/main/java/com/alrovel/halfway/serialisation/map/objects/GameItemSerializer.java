/*
 * Saves a placed map item with its object set, status, tile and world position, tint, shadow and
 * tiling flags, origin, boundary and attached attributes. On load it constructs a GameItem from
 * object set and status, then assigns the rest by key. The keys match GameObjectSerializer's
 * output plus the attributes list.
 */
package com.alrovel.halfway.serialisation.map.objects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.attributes.Attribute;

import java.util.Iterator;

public class GameItemSerializer implements Json.Serializer<GameItem> {

  @Override
  public void write(Json json, GameItem obj, Class knownType) {
    json.writeObjectStart();
    json.writeType(GameItem.class);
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
    json.writeValue("attributes", obj.getAttributes());
    json.writeObjectEnd();
  }

  @Override
  public GameItem read(Json json, JsonValue jsonData, Class type) {
    // objectSet and status go into the constructor, so both keys must be present; every other key
    // except tileable is also read without a default.
    GameItem gameItem = new GameItem(json.readValue("objectSet", Integer.class, jsonData), json.readValue("status", Integer.class, jsonData));
    gameItem.tileX = json.readValue("tileX", Integer.class, jsonData);
    gameItem.tileY = json.readValue("tileY", Integer.class, jsonData);
    gameItem.position = json.readValue("position", Vector2.class, jsonData);
    gameItem.tint = json.readValue("tint", float.class, jsonData);
    gameItem.renderShadow = json.readValue("renderShadow", boolean.class, jsonData);
    gameItem.setOrigin(json.readValue("origin", GameObject.Origin.class, jsonData));
    gameItem.boundary = json.readValue("boundary", Rectangle.class, jsonData);
    // A missing tileable key yields false.
    gameItem.tileable = json.readValue("tileable", Boolean.class, false, jsonData);
    // Attributes are read as an untyped Array, so each element is rebuilt from its own class tag.
    // The key must be present, since the loop iterates the result directly.
    for (Iterator iterator = json.readValue("attributes", Array.class, jsonData).iterator(); iterator.hasNext();)
      gameItem.addAttribute((Attribute) iterator.next());
    return gameItem;
  }
}
