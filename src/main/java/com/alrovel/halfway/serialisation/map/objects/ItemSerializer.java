/*
 * Stores an item by id, type and group, and loads it by cloning a template from the registry
 * chosen by the saved type.
 */
package com.alrovel.halfway.serialisation.map.objects;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;

public class ItemSerializer implements Json.Serializer<Item> {

  @Override
  public void write(Json json, Item obj, Class knownType) {
    json.writeObjectStart();
    json.writeType(Item.class);
    json.writeValue("itemId", obj.itemId);
    json.writeValue("itemType", obj.itemType);
    json.writeValue("groupId", obj.groupId);
    json.writeObjectEnd();
  }

  @Override
  public Item read(Json json, JsonValue jsonData, Class type) {
    Item clone = null;
    // A missing itemType counts as Item. For example, itemType Ammunition with itemId "x" clones
    // "x" from Game.ammunition, while Item clones it from Game.items. The id is read only inside
    // the chosen branch.
    Item.ItemType itemType = json.readValue("itemType", Item.ItemType.class, Item.ItemType.Item, jsonData);
    if (itemType == Item.ItemType.Item)
      clone = Game.items.getItemClone(json.readValue("itemId", String.class, jsonData));
    else if (itemType == Item.ItemType.Ammunition)
      clone = Game.ammunition.getItemClone(json.readValue("itemId", String.class, jsonData));
    // groupId falls back to Item.NO_GROUP when absent.
    clone.groupId = json.readValue("groupId", Integer.class, Item.NO_GROUP, jsonData);
    return clone;
  }
}
