/*
 * Wraps a WeaponList as a JSON object that holds its items under "itemList", and reads such an
 * object back into a new WeaponList.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.weapon.WeaponList;

public class WeaponListSerializer implements Json.Serializer<WeaponList> {

        public void write(Json json, WeaponList origin, Class commonType) {
            json.writeObjectStart();
            json.writeValue("itemList", origin.getItems());

            json.writeObjectEnd();
        }

        public WeaponList read(Json json, JsonValue jsonData, Class type) {
            WeaponList l = new WeaponList();
            // No element type is passed, so each entry is built from its own class tag, such as
            // Weapon or Suit.
            l.addAll(json.readValue("itemList", Array.class, jsonData));

            return l;
        }
}
