/*
 * Converts a Suit to and from a JSON object for libGDX Json. write emits a class tag and then each
 * stat under its field name. read builds a fresh Suit, scales its prices by the global balancing
 * factors, registers its icon with the UI library and picks its suit type from the icon id prefix.
 * Reading therefore has side effects, and Game.balancing and Game.assets must be set up before any
 * suit is loaded.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.suit.SuitAttribute;

public class SuitDefinitionSerializer implements Json.Serializer<Suit> {

    public void write(Json json, Suit origin, Class commonType) {
        json.writeObjectStart();
        // The type tag lets a reader that is given only Array.class, such as the list serializers,
        // know to build a Suit for this entry.
        json.writeType(Suit.class);
        json.writeValue("itemId", origin.itemId);
        json.writeValue("itemType", origin.itemType);
        json.writeValue("name", origin.name);
        json.writeValue("shortName", origin.shortName);
        json.writeValue("iconId", origin.iconId);
        json.writeValue("consumable", origin.consumable);
        json.writeValue("shield", origin.getShield());
        json.writeValue("armor", origin.armor);
        json.writeValue("rechargeTime", origin.rechargeTime);
        json.writeValue("buyValue", origin.buyValue);
        json.writeValue("sellValue", origin.sellValue);

        json.writeValue("description", origin.description);

        json.writeValue("attributes", origin.attributes);

        json.writeObjectEnd();
    }

    public Suit read(Json json, JsonValue jsonData, Class type) {
        Suit i = new Suit();
        i.itemId = json.readValue("itemId", String.class, jsonData);
        i.itemType = json.readValue("itemType", Item.ItemType.class, jsonData);
        i.name = json.readValue("name", String.class, jsonData);
        i.shortName = json.readValue("shortName", String.class, jsonData);
        i.iconId = json.readValue("iconId", String.class, jsonData);
        // A missing "consumable" field defaults to true.
        i.consumable = json.readValue("consumable", boolean.class, true, jsonData);
        i.setShield(json.readValue("shield", Integer.class, jsonData));
        i.armor = json.readValue("armor", Float.class, jsonData);
        i.rechargeTime = json.readValue("rechargeTime", Integer.class, jsonData);
        // Stored prices are base values that get scaled on load: a buyValue of 200 with a factor
        // of 0.5 becomes 100, and the cast drops any fraction. A missing price stays 0, and
        // sellValue below works the same way with its own factor.
        i.buyValue = (int)(json.readValue("buyValue", Integer.class, 0, jsonData) * Game.balancing.buyValueFactor);
        i.sellValue = (int)(json.readValue("sellValue", Integer.class, 0, jsonData) * Game.balancing.sellValueFactor);
        i.description = json.readValue("description", String.class, "SUIT DESCRIPTION", jsonData);
        // Missing attributes give an empty array rather than none.
        i.attributes = json.readValue("attributes", Array.class, SuitAttribute.class, new Array<SuitAttribute>(), jsonData);

        // The icon is registered while loading, so each suit read from a file has its icon
        // available to the UI.
        Game.assets.uiLibrary.loadAndAddSuitIcon(i.iconId);

        // suit type is derived from the icon id prefix
        if (i.iconId.startsWith("scout")) {
            // The prefixes are tested in order: an icon id starting with "scout" gives ScoutSuit,
            // and any id that starts with none of the three prefixes falls through to
            // UnspecifiedSuit.
            i.suitType = Suit.SuitType.ScoutSuit;
        } else if (i.iconId.startsWith("tank")) {
            i.suitType = Suit.SuitType.TankSuit;
        }else if (i.iconId.startsWith("assault")) {
            i.suitType = Suit.SuitType.AssaultSuit;
        }else {
            i.suitType = Suit.SuitType.UnspecifiedSuit;
        }

        return i;
    }
}
