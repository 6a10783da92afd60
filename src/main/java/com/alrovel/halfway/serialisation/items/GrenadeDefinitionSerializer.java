/*
 * Writes a grenade definition as a tagged JSON object of its fields and rebuilds it from such an
 * object, applying balancing factors as it reads. Base damage is scaled by the enemy or player
 * damage factor according to ownership, and buy and sell values by their own factors. Missing
 * consumable, value and description fields get defaults. Reading also loads the grenade's icon
 * into the UI library, so Game.balancing and Game.assets must be set before an item list is
 * loaded.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;

public class GrenadeDefinitionSerializer implements Json.Serializer<Grenade> {
    @Override
    public void write(Json json, Grenade object, Class knownType) {
        json.writeObjectStart();

        // Fields are written as held, so a grenade that was loaded is saved with its already
        // scaled damage and prices.
        json.writeType(Grenade.class);

        json.writeValue("itemId", object.itemId);
        json.writeValue("itemType", object.itemType);
        json.writeValue("name", object.name);
        json.writeValue("shortName", object.shortName);
        json.writeValue("iconId", object.iconId);
        json.writeValue("ownership", object.ownership);
        json.writeValue("consumable", object.consumable);
        json.writeValue("projectileType", object.projectileType);
        json.writeValue("baseDamage", object.baseDamage);
        json.writeValue("maxThrowingDistance", object.maxThrowingDistance);
        json.writeValue("centreDamageFactor", object.centreDamageFactor);
        json.writeValue("firstRowDamageFactor", object.firstRowDamageFactor);
        json.writeValue("secondRowDamageFactor", object.secondRowDamageFactor);
        json.writeValue("buyValue", object.buyValue);
        json.writeValue("sellValue", object.sellValue);
        json.writeValue("description", object.description);

        json.writeObjectEnd();
    }

    @Override
    public Grenade read(Json json, JsonValue jsonData, Class type) {
        // The projectile type is passed to the constructor, so it is read before the other fields.
        Grenade grenade = new Grenade(json.readValue("projectileType", String.class, jsonData));

        grenade.itemId = json.readValue("itemId", String.class, jsonData);
        grenade.itemType = json.readValue("itemType", Item.ItemType.class, jsonData);
        grenade.name = json.readValue("name", String.class, jsonData);
        grenade.shortName = json.readValue("shortName", String.class, jsonData);
        grenade.iconId = json.readValue("iconId", String.class, jsonData);
        // A grenade with no "consumable" key counts as consumable.
        grenade.consumable = json.readValue("consumable", boolean.class, true, jsonData);
        grenade.ownership = json.readValue("ownership", Item.ItemOwnership.class, jsonData);

        // The factor stays 1 for any ownership other than Enemy or Player, including null when
        // "ownership" is missing.
        float damageFactor = 1f;
        if (grenade.ownership == Item.ItemOwnership.Enemy){
            damageFactor = Game.balancing.enemyDamageFactor;
        } else if (grenade.ownership == Item.ItemOwnership.Player){
            damageFactor = Game.balancing.playerDamageFactor;
        }

        // The cast truncates after scaling: a base damage of 33 with a factor of 0.5 gives 16.5
        // and is stored as 16.
        grenade.baseDamage = (int) (json.readValue("baseDamage", Integer.class, jsonData) * damageFactor);

        grenade.maxThrowingDistance = json.readValue("maxThrowingDistance", Integer.class, jsonData);
        grenade.centreDamageFactor = json.readValue("centreDamageFactor", Float.class, jsonData);
        grenade.firstRowDamageFactor = json.readValue("firstRowDamageFactor", Float.class, jsonData);
        grenade.secondRowDamageFactor = json.readValue("secondRowDamageFactor", Float.class, jsonData);
        // A missing value defaults to 0, which stays 0 whatever the factor is.
        grenade.buyValue = (int) (json.readValue("buyValue", Integer.class, 0, jsonData) * Game.balancing.buyValueFactor);
        grenade.sellValue = (int) (json.readValue("sellValue", Integer.class, 0, jsonData) * Game.balancing.sellValueFactor);
        grenade.description = json.readValue("description", String.class,"GRENADE DESCRIPTION", jsonData);

        // The icon is loaded while parsing, so each grenade read triggers this call for its icon
        // id.
        Game.assets.uiLibrary.loadAndAddItemIcon(grenade.iconId);

        return grenade;
    }
}
