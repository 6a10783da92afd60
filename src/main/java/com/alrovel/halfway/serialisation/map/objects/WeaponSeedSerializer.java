/*
 * Stores a weapon by id, group and random seed, and loads it by cloning the template from
 * Game.weapons with the saved seed. The weapon is therefore rebuilt from the same seed it was
 * written with.
 */
package com.alrovel.halfway.serialisation.map.objects;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.weapon.Weapon;

public class WeaponSeedSerializer implements Json.Serializer<Weapon> {
  
  @Override
  public void write(Json json, Weapon obj, Class knownType) {
    json.writeObjectStart();
    json.writeType(obj.getClass());
    json.writeValue("itemId", obj.itemId);
    json.writeValue("groupId", obj.groupId);
    json.writeValue("randomSeed", obj.randomSeed);
    json.writeObjectEnd();
  }
  
  @Override
  public Weapon read (Json json, JsonValue jsonData, Class type) {
    // A missing randomSeed key falls back to seed 0, unlike WeaponRandomSerializer, which draws a
    // new seed on every load.
    Weapon clone = Game.weapons.getItemClone(json.readValue("itemId", String.class, jsonData), json.readValue("randomSeed", Integer.class, 0, jsonData));
    // A null clone is returned unchanged. Otherwise groupId falls back to Item.NO_GROUP.
    if (clone != null)
      clone.groupId = json.readValue("groupId", Integer.class, Item.NO_GROUP, jsonData);
    return clone;
  }
}
