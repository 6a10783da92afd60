/*
 * Saves a light with its object set, status, tile and world position, tint, origin, boundary and
 * list of light effects. On load it constructs a Light from object set and status, assigns the
 * rest by key, then attaches each effect in saved order. Shadow and tiling flags are neither
 * written nor read.
 */
package com.alrovel.halfway.serialisation.map.objects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Light;
import com.alrovel.halfway.objects.lighteffect.LightEffect;

import java.util.Iterator;

public class LightSerializer implements Json.Serializer<Light> {

  @Override
  public void write(Json json, Light obj, Class knownType) {
    json.writeObjectStart();
    json.writeType(Light.class);
    json.writeValue("objectSet", obj.objectSet);
    json.writeValue("status", obj.getStatus());
    json.writeValue("tileX", obj.tileX);
    json.writeValue("tileY", obj.tileY);
    json.writeValue("position", obj.position);
    json.writeValue("tint", obj.tint);
    json.writeValue("origin", obj.getOrigin());
    json.writeValue("boundary", obj.boundary);
    json.writeValue("lightEffects", obj.getEffects());
    json.writeObjectEnd();
  }

  @Override
  public Light read(Json json, JsonValue jsonData, Class type) {
    Light light = new Light(json.readValue("objectSet", Integer.class, jsonData), json.readValue("status", Integer.class, jsonData));
    light.tileX = json.readValue("tileX", Integer.class, jsonData);
    light.tileY = json.readValue("tileY", Integer.class, jsonData);
    light.position = json.readValue("position", Vector2.class, jsonData);
    light.tint = json.readValue("tint", float.class, jsonData);
    light.setOrigin(json.readValue("origin", GameObject.Origin.class, jsonData));
    light.boundary = json.readValue("boundary", Rectangle.class, jsonData);
    // The element type LightEffect and an empty default Array let a light with no lightEffects key
    // load with no effects instead of failing. Each effect is passed to addLightEffect in file
    // order.
    for (Iterator iterator = json.readValue("lightEffects", Array.class, LightEffect.class, new Array<LightEffect>(), jsonData).iterator(); iterator.hasNext();)
      light.addLightEffect((LightEffect) iterator.next());
    return light;
  }

}
