/*
 * Wraps an ItemList as a JSON object that holds its items under "itemList", and reads such an
 * object back into a new ItemList.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.item.ItemList;

public class SuitListSerializer implements Json.Serializer<ItemList> {

        public void write(Json json, ItemList origin, Class commonType) {
            json.writeObjectStart();
            json.writeValue("itemList", origin.getItems());

            json.writeObjectEnd();
        }

        public ItemList read(Json json, JsonValue jsonData, Class type) {
            ItemList l = new ItemList();
            // No element type is given, so each entry's own class tag decides which class it is
            // read as.
            l.addAll(json.readValue("itemList", Array.class, jsonData));

            return l;
        }
}
