/*
 * Writes an ItemList as one object whose "itemList" field holds its items. Reading decodes that
 * field as an untyped Array and adds every entry to a new ItemList.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.item.ItemList;

public class ItemListSerializer implements Json.Serializer<ItemList> {
    @Override
    public void write(Json json, ItemList object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("itemList", object.getItems());
        json.writeObjectEnd();
    }

    @Override
    public ItemList read(Json json, JsonValue jsonData, Class type) {
        ItemList tmpList = new ItemList();

        // No element type is given, so the class of each entry comes from its own tag; "Weapon",
        // for example, routes that entry to WeaponDefinitionSerializer.
        tmpList.addAll(json.readValue("itemList", Array.class, jsonData));

        return tmpList;
    }
}
