/*
 * Converts a UsableItem to and from a JSON object. read builds a new item, scales its prices by
 * the balancing factors, adds each stored attribute through addAttribute and registers the icon
 * with the UI library. Loading therefore needs Game.balancing and Game.assets to be ready.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.ItemAttribute;
import com.alrovel.halfway.game.item.UsableItem;

public class UsableItemDefinitionSerializer implements Json.Serializer<UsableItem> {

    public void write(Json json, UsableItem origin, Class commonType) {
        json.writeObjectStart();
        // Writes the class tag so that untyped list reads rebuild this entry as a UsableItem.
        json.writeType(UsableItem.class);
        json.writeValue("itemId", origin.itemId);
        json.writeValue("itemType", origin.itemType);
        json.writeValue("name", origin.name);
        json.writeValue("shortName", origin.shortName);
        json.writeValue("iconId", origin.iconId);
        json.writeValue("consumable", origin.consumable);
        json.writeValue("buyValue", origin.buyValue);
        json.writeValue("sellValue", origin.sellValue);
        json.writeValue("itemSoundId", origin.itemSoundId);

        json.writeValue("description", origin.description);

        json.writeValue("attributes", origin.getAttributes());

        json.writeObjectEnd();
    }

    public UsableItem read(Json json, JsonValue jsonData, Class type) {
        UsableItem i = new UsableItem();
        i.itemId = json.readValue("itemId", String.class, jsonData);
        i.itemType = json.readValue("itemType", Item.ItemType.class, jsonData);
        i.name = json.readValue("name", String.class, jsonData);
        i.shortName = json.readValue("shortName", String.class, jsonData);
        i.iconId = json.readValue("iconId", String.class, jsonData);
        // A missing "consumable" field means true, and missing prices mean 0 before scaling; for
        // example, a sellValue of 40 with a factor of 0.5 gives 20.
        i.consumable = json.readValue("consumable", boolean.class, true, jsonData);
        i.buyValue = (int)(json.readValue("buyValue", Integer.class, 0, jsonData) * Game.balancing.buyValueFactor);
        i.sellValue = (int)(json.readValue("sellValue", Integer.class, 0, jsonData) * Game.balancing.sellValueFactor);
        i.itemSoundId = json.readValue("itemSoundId", String.class, jsonData);

        // Falls back to the placeholder text when the file has no description.
        i.description = json.readValue("description", String.class, "ITEM DESCRIPTION", jsonData);

        // Absent attributes give an empty array, so the loop below adds nothing. An entry with a
        // class tag such as StatChangeAttribute is read as that subclass.
        Array<ItemAttribute> attrs = json.readValue("attributes", Array.class, ItemAttribute.class, new Array<ItemAttribute>(), jsonData);

        // Attributes go through addAttribute one at a time rather than replacing the collection,
        // so whatever addAttribute does happens once for each attribute.
        for (ItemAttribute a : attrs) {
            i.addAttribute(a);
        }


        Game.assets.uiLibrary.loadAndAddItemIcon(i.iconId);


        return i;
    }
}
