/*
 * Writes the shared fields of a plain item definition as a tagged object and reads them back into
 * a new Item. Buy and sell values are scaled by the balancing factors, and missing consumable,
 * value and description fields get defaults. Reading also loads the item's icon into the UI
 * library, so Game.balancing and Game.assets must be ready before items are read.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;

public class ItemDefinitionSerializer implements Json.Serializer<Item> {
    @Override
    public void write(Json json, Item object, Class knownType) {
        json.writeObjectStart();

        // The "Item" tag registered in ItemListHandler maps this back to Item, so the reader
        // chooses this serializer and not one for a subclass.
        json.writeType(Item.class);

        json.writeValue("itemId", object.itemId);
        json.writeValue("itemType", object.itemType);
        json.writeValue("name", object.name);
        json.writeValue("shortName", object.shortName);
        json.writeValue("iconId", object.iconId);
        json.writeValue("consumable", object.consumable);
        json.writeValue("buyValue", object.buyValue);
        json.writeValue("sellValue", object.sellValue);
        json.writeValue("description", object.description);

        json.writeObjectEnd();
    }

    @Override
    public Item read(Json json, JsonValue jsonData, Class type) {
        Item item = new Item();

        item.itemId = json.readValue("itemId", String.class, jsonData);
        item.itemType = json.readValue("itemType", Item.ItemType.class, jsonData);
        item.name = json.readValue("name", String.class, jsonData);
        item.shortName = json.readValue("shortName", String.class, jsonData);
        item.iconId = json.readValue("iconId", String.class, jsonData);
        item.consumable = json.readValue("consumable", boolean.class, true, jsonData);
        // The cast truncates after scaling: a buy value of 100 with a factor of 1.5 gives 150, and
        // a missing value gives 0.
        item.buyValue = (int) (json.readValue("buyValue", Integer.class, 0, jsonData) * Game.balancing.buyValueFactor);
        item.sellValue = (int) (json.readValue("sellValue", Integer.class, 0, jsonData) * Game.balancing.sellValueFactor);
        item.description = json.readValue("description", String.class,"ITEM DESCRIPTION", jsonData);

        // The icon is loaded as a side effect of reading, once for each item read.
        Game.assets.uiLibrary.loadAndAddItemIcon(item.iconId);

        return item;
    }
}
