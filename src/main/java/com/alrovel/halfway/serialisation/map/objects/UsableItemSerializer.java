/*
 * Stores a usable item by id, type and group, and loads it by cloning the template with that id
 * from Game.items and casting it to UsableItem.
 */
package com.alrovel.halfway.serialisation.map.objects;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.UsableItem;

public class UsableItemSerializer implements Json.Serializer<UsableItem> {

  @Override
  public void write(Json json, UsableItem obj, Class knownType) {
    json.writeObjectStart();
    json.writeType(UsableItem.class);
    json.writeValue("itemId", obj.itemId);
    json.writeValue("itemType", obj.itemType);
    json.writeValue("groupId", obj.groupId);
    json.writeObjectEnd();
  }

  @Override
  public UsableItem read(Json json, JsonValue jsonData, Class type) {
    // The saved itemType is not consulted, so the id must refer to a UsableItem in Game.items for
    // the cast to hold.
    UsableItem clone = (UsableItem) Game.items.getItemClone(json.readValue("itemId", String.class, jsonData));
    // A null clone is returned unchanged. Otherwise groupId falls back to Item.NO_GROUP.
    if (clone != null)
      clone.groupId = json.readValue("groupId", Integer.class, Item.NO_GROUP, jsonData);
    return clone;
  }
}
