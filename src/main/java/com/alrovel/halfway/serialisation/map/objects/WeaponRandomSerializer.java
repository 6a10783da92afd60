/*
 * Stores a weapon by id and group only, and loads it by cloning the template from Game.weapons
 * with a fresh random seed.
 */
package com.alrovel.halfway.serialisation.map.objects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.weapon.Weapon;

public class WeaponRandomSerializer implements Json.Serializer<Weapon> {
  
  @Override
  public void write(Json json, Weapon obj, Class knownType) {
    json.writeObjectStart();
    json.writeType(obj.getClass());
    json.writeValue("itemId", obj.itemId);
    json.writeValue("groupId", obj.groupId);
    json.writeObjectEnd();
  }
  
  @Override
  public Weapon read (Json json, JsonValue jsonData, Class type) {
    // Because no seed is saved, each load passes a new MathUtils.random.nextInt() value, so the
    // rebuilt weapon's seed can differ from the one written.
    Weapon clone = Game.weapons.getItemClone(json.readValue("itemId", String.class, jsonData), MathUtils.random.nextInt());
    // A null clone is returned unchanged. Otherwise groupId falls back to Item.NO_GROUP.
    if (clone != null)
      clone.groupId = json.readValue("groupId", Integer.class, Item.NO_GROUP, jsonData);
    return clone;
  }
}
