/*
 * Converts a Weapon to and from a JSON object. write copies every stat by field name. read builds
 * a new Weapon, works out a damage factor from the weapon's ownership, scales damage and prices,
 * looks up its accuracy curves by id, and registers the icon and sound set with the asset
 * libraries. Ownership must be read before any damage value because the factor depends on it.
 * Loading also needs Game.balancing, Game.accuracyCurves and Game.assets to be set up.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.weapon.Weapon;

public class WeaponDefinitionSerializer implements Json.Serializer<Weapon> {

    public void write(Json json, Weapon origin, Class commonType) {
        json.writeObjectStart();
        // The class tag lets list readers that pass only Array.class rebuild this entry as a
        // Weapon.
        json.writeType(Weapon.class);
        json.writeValue("itemId", origin.itemId);
        json.writeValue("itemType", origin.itemType);
        json.writeValue("weaponSfxSet", origin.weaponSfxSet);
        json.writeValue("name", origin.name);
        json.writeValue("shortName", origin.shortName);
        json.writeValue("iconId", origin.iconId);
        json.writeValue("magazineSize", origin.magazineSize);
        json.writeValue("minDamage", origin.minDamage);
        json.writeValue("maxDamage", origin.maxDamage);
        json.writeValue("minDamageRandomRange", origin.minDamageRandomRange);
        json.writeValue("maxDamageRandomRange", origin.maxDamageRandomRange);
        json.writeValue("minStrikeDamage", origin.minStrikeDamage);
        json.writeValue("maxStrikeDamage", origin.maxStrikeDamage);
        json.writeValue("minStrikeDamageRandomRange", origin.minStrikeDamageRandomRange);
        json.writeValue("maxStrikeDamageRandomRange", origin.maxStrikeDamageRandomRange);
        json.writeValue("critChance", origin.critChance);
        json.writeValue("critDamage", origin.critDamage);
        json.writeValue("bulletType", origin.bulletType);
        json.writeValue("bulletSpeed", origin.bulletSpeed);
        json.writeValue("shotNumber", origin.shotNumber);
        json.writeValue("aimDelay", origin.aimDelay);
        json.writeValue("fireDelay", origin.fireDelay);
        json.writeValue("fireVariance", origin.fireVariance);
        json.writeValue("muzzleTime", origin.muzzleTime);
        json.writeValue("hasMuzzle", origin.hasMuzzle);
        json.writeValue("closeCombat", origin.closeCombat);
        json.writeValue("accuracyCurveId", origin.accuracyCurveId);
        json.writeValue("baseAccuracy", origin.baseAccuracy);
        json.writeValue("baseAccuracyRandomRange", origin.baseAccuracyRandomRange);
        json.writeValue("weaponType", origin.weaponType);
        json.writeValue("ownership", origin.ownership);
        json.writeValue("buyValue", origin.buyValue);
        json.writeValue("sellValue", origin.sellValue);

        json.writeValue("description", origin.description);

        json.writeValue("shellType", origin.shellType);
        // Attributes are written as an array of strings, which matches how read parses them.
        json.writeValue("attributes", origin.attributes, Array.class, String.class);

        json.writeObjectEnd();
    }

    public Weapon read(Json json, JsonValue jsonData, Class type) {
        Weapon w = new Weapon();
        w.itemId = json.readValue("itemId", String.class, jsonData);
        w.itemType = json.readValue("itemType", Item.ItemType.class, jsonData);
        w.ownership = json.readValue("ownership", Item.ItemOwnership.class, jsonData);

        w.weaponType = json.readValue("weaponType", Weapon.WeaponType.class, jsonData);

        // damage values are scaled by the balancing factor of the weapon's owner
        float weaponDamageFactor = 1.0f;

        // Any other ownership keeps the factor at 1.0, which leaves damage as stored.
        if (w.ownership == Item.ItemOwnership.Enemy) {
            weaponDamageFactor = Game.balancing.enemyDamageFactor;
        }else if (w.ownership == Item.ItemOwnership.Player) {
            weaponDamageFactor = Game.balancing.playerDamageFactor;
        }

        w.weaponSfxSet = json.readValue("weaponSfxSet", String.class, jsonData);
        w.name = json.readValue("name", String.class, jsonData);
        w.shortName = json.readValue("shortName", String.class, jsonData);
        w.iconId = json.readValue("iconId", String.class, jsonData);
        w.magazineSize = json.readValue("magazineSize", Integer.class, jsonData);

        // Damage is scaled and then floored at 1. With a factor of 0.5, a stored 1 gives 0.5,
        // which is raised to 1; a stored 9 gives 4.5, which is cast to 4. The random ranges below
        // are not scaled.
        w.minDamage = (int) Math.max(1, weaponDamageFactor * json.readValue("minDamage", Integer.class, jsonData));
        w.maxDamage = (int) Math.max(1, weaponDamageFactor * json.readValue("maxDamage", Integer.class, jsonData));
        w.minDamageRandomRange = json.readValue("minDamageRandomRange", Integer.class, 0, jsonData);
        w.maxDamageRandomRange = json.readValue("maxDamageRandomRange", Integer.class, 0, jsonData);
        w.minStrikeDamage = json.readValue("minStrikeDamage", Integer.class, jsonData);
        // A missing maxStrikeDamage takes the unscaled minStrikeDamage, and only then are both
        // scaled, so the pair stays equal. Unlike minDamage and maxDamage, these two have no floor
        // of 1.
        w.maxStrikeDamage = json.readValue("maxStrikeDamage", Integer.class, w.minStrikeDamage, jsonData);
        w.minStrikeDamage *= weaponDamageFactor;
        w.maxStrikeDamage *= weaponDamageFactor;
        w.minStrikeDamageRandomRange = json.readValue("minStrikeDamageRandomRange", Integer.class, 0, jsonData);
        w.maxStrikeDamageRandomRange = json.readValue("maxStrikeDamageRandomRange", Integer.class, 0, jsonData);
        w.critChance = json.readValue("critChance", Integer.class, jsonData);
        // Crit damage is scaled with no floor, so a factor below 1 can reduce a small value to 0;
        // for example, 1 * 0.5 = 0.5, which is cast to 0.
        w.critDamage = (int) (weaponDamageFactor * json.readValue("critDamage", Integer.class, jsonData));
        w.bulletType = json.readValue("bulletType", String.class, jsonData);
        w.bulletSpeed = json.readValue("bulletSpeed", Float.class, jsonData);
        w.shotNumber = json.readValue("shotNumber", Integer.class, jsonData);
        w.aimDelay = json.readValue("aimDelay", Float.class, jsonData);
        w.fireDelay = json.readValue("fireDelay", Float.class, jsonData);
        w.fireVariance = json.readValue("fireVariance", Float.class, jsonData);
        w.muzzleTime = json.readValue("muzzleTime", Float.class, jsonData);
        w.hasMuzzle = json.readValue("hasMuzzle", boolean.class, jsonData);
        // When the fields are missing, closeCombat becomes false, baseAccuracy 50,
        // baseAccuracyRandomRange 0 and the curve id "mediumRange01Curve".
        w.closeCombat = json.readValue("closeCombat", boolean.class, false, jsonData);
        w.baseAccuracy = json.readValue("baseAccuracy", Integer.class, 50, jsonData);
        w.baseAccuracyRandomRange = json.readValue("baseAccuracyRandomRange", Integer.class, 0, jsonData);
        w.accuracyCurveId = json.readValue("accuracyCurveId", String.class, "mediumRange01Curve", jsonData);
        // Both curves come from Game.accuracyCurves by id. The aiming modifier's id is the
        // accuracy id plus "Modifier", so the default "mediumRange01Curve" also looks up
        // "mediumRange01CurveModifier".
        w.accuracyCurve = Game.accuracyCurves.getDuplicateCurve(w.accuracyCurveId);
        w.aimingModifierCurve = Game.accuracyCurves.getDuplicateCurve(w.accuracyCurveId + "Modifier");
        w.description = json.readValue("description", String.class, "Description", jsonData);
        // Unlike the suit and usable item readers, this reader gives no empty default for
        // attributes.
        w.attributes = json.readValue("attributes", Array.class, String.class, jsonData);
        // Prices are scaled as for the other item types: a buyValue of 300 with a factor of 1.5
        // becomes 450.
        w.buyValue = (int)(json.readValue("buyValue", Integer.class, 0, jsonData) * Game.balancing.buyValueFactor);
        w.sellValue = (int)(json.readValue("sellValue", Integer.class, 0, jsonData) * Game.balancing.sellValueFactor);
        w.shellType = json.readValue("shellType", String.class, jsonData);
        // weapons with a shell type eject shells
        if ( w.shellType != null) {
            w.spitShell = true;
        }
        // Loading registers the weapon's icon and its sound set by id, so each weapon read from a
        // file brings its assets into the libraries.
        Game.assets.uiLibrary.loadAndAddWeaponIcon(w.iconId);

        Game.assets.sfxAssets.addWeaponSet(w.weaponSfxSet);

        return w;
    }
}
