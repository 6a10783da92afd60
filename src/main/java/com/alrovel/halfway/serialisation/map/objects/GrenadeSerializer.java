/*
 * Stores a grenade by its item id and group, and loads it by cloning the registered template from
 * Game.items and casting the clone to Grenade.
 */
package com.alrovel.halfway.serialisation.map.objects;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;

public class GrenadeSerializer implements Json.Serializer<Grenade> {
  
  @Override
  public void write(Json json, Grenade obj, Class knownType) {
    json.writeObjectStart();
    json.writeType(obj.getClass());
    json.writeValue("itemId", obj.itemId);
    // itemType is written, but read ignores it and always uses Game.items, so the id must name a
    // grenade in that registry.
    json.writeValue("itemType", obj.itemType);
    json.writeValue("groupId", obj.groupId);
    json.writeObjectEnd();
  }
  
  @Override
  public Grenade read (Json json, JsonValue jsonData, Class type) {
    Grenade clone = (Grenade) Game.items.getItemClone(json.readValue("itemId", String.class, jsonData));
    // groupId falls back to Item.NO_GROUP when absent.
    clone.groupId = json.readValue("groupId", Integer.class, Item.NO_GROUP, jsonData);
    return clone;
  }
}
