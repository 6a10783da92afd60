package com.alrovel.halfway.serialisation.map.objects;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.suit.Suit;

/**
 * Saves a suit by item id and group. Read clones it from Game.suits.
 */
public class SuitSerializer implements Json.Serializer<Suit> {
  
  @Override
  public void write(Json json, Suit obj, Class knownType) {
    json.writeObjectStart();
    json.writeType(Suit.class);
    json.writeValue("itemId", obj.itemId);
    json.writeValue("groupId", obj.groupId);
    json.writeObjectEnd();
  }
  
  @Override
  public Suit read (Json json, JsonValue jsonData, Class type) {
    Suit clone = (Suit) Game.suits.getItemClone(json.readValue("itemId", String.class, jsonData));
    // A null clone is returned unchanged. A found clone is reset before its groupId is set, with
    // Item.NO_GROUP as the fallback.
    if (clone != null) {
      clone.reset();
      clone.groupId = json.readValue("groupId", Integer.class, Item.NO_GROUP, jsonData);
    }
    return clone;
  }
}
