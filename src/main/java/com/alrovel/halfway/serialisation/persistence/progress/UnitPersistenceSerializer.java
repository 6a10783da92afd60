/*
 * Saves a player Unit's identity, stats, equipment and backpack as a JSON object. Reading creates
 * a Unit from the unit set for its saved type and then restores each field. Weapon, items, suit
 * and backpack are passed to the Json instance, so they go through the serializers registered
 * alongside this one.
 */
package com.alrovel.halfway.serialisation.persistence.progress;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.objects.Unit;

public class UnitPersistenceSerializer implements Json.Serializer<Unit> {
    @Override
    public void write(Json json, Unit unit, Class type) {
        json.writeObjectStart();

        json.writeType(Unit.class);

        // The suit's onUnequip runs before the fields are written and onEquip after, so the values
        // are captured while the suit is unequipped and the unit ends up equipped again.
        Suit suit = unit.getSuit();
        if(suit != null) {
            suit.onUnequip();
        }

        json.writeValue("name", unit.fullName);
        json.writeValue("shortName", unit.shortName);
        json.writeValue("gender", unit.gender);
        json.writeValue("citizenship", unit.citizenship);
        json.writeValue("unitTypeName", unit.unitSetName);
        json.writeValue("shieldType", unit.shieldType);
        json.writeValue("actionPoints", unit.actionPoints);
        json.writeValue("attacksPerTurn", unit.attacksPerTurn);

        json.writeValue("currentHealth", unit.getCurrentHealth());
        json.writeValue("healthPoints", unit.healthPoints);
        json.writeValue("aimingPoints", unit.aimingPoints);
        json.writeValue("agilityPoints", unit.agilityPoints);

        json.writeValue("stimpacksConsumed", unit.stimpacksConsumed);

        json.writeValue("visibilityRange", unit.visibilityRange);
        json.writeValue("hearingRange", unit.hearingRange);
        json.writeValue("experience", unit.experience);
        json.writeValue("level", unit.level);

        json.writeValue("movementSpeed", unit.movementSpeed);

        json.writeValue("faction", unit.faction);

        json.writeValue("weapon", unit.getWeapon());
        json.writeValue("itemOne", unit.getItemOne());
        json.writeValue("itemTwo", unit.getItemTwo());

        json.writeValue("suit", unit.getSuit());
        json.writeValue("backpack", unit.backpack);

        if(suit != null) {
            suit.onEquip();
        }

        json.writeObjectEnd();
    }

    @Override
    public Unit read(Json json, JsonValue jsonData, Class type) {
        // unitTypeName both selects the unit set the Unit is built from and is stored back on the
        // unit.
        Unit unit = new Unit(Game.assets.getUnitSetForUnitType(json.readValue("unitTypeName", String.class, jsonData)));


        unit.unitSetName = json.readValue("unitTypeName", String.class, jsonData);
        unit.shieldType = json.readValue("shieldType", String.class, "shieldPlayer", jsonData);

        unit.fullName = json.readValue("name", String.class,jsonData);
        unit.shortName = json.readValue("shortName", String.class,jsonData);
        unit.gender = json.readValue("gender", String.class,jsonData);
        unit.citizenship = json.readValue("citizenship", String.class,jsonData);

        unit.actionPoints = json.readValue("actionPoints", Integer.class, jsonData);
        unit.attacksPerTurn = json.readValue("attacksPerTurn", Integer.class, jsonData);

        // Health, aiming and agility points default to 5, and stimpacks consumed to 0, when their
        // keys are missing.
        unit.setHealthPoints(json.readValue("healthPoints", Integer.class, 5, jsonData));
        unit.setAimingPoints(json.readValue("aimingPoints", Integer.class, 5, jsonData));
        unit.setAgilityPoints(json.readValue("agilityPoints", Integer.class, 5, jsonData));

        unit.stimpacksConsumed = json.readValue("stimpacksConsumed", Integer.class, 0, jsonData);

        // Read after the point setters, so a missing currentHealth falls back to unit.health as it
        // stands once those setters have run.
        unit.setCurrentHealth(json.readValue("currentHealth", Integer.class, unit.health, jsonData));

        unit.visibilityRange = json.readValue("visibilityRange", Integer.class, jsonData);
        unit.hearingRange = json.readValue("hearingRange", Integer.class, jsonData);
        unit.experience = json.readValue("experience", Integer.class, jsonData);
        unit.level = json.readValue("level", Integer.class, jsonData);

        unit.movementSpeed = json.readValue("movementSpeed", Float.class, jsonData);

        unit.faction = json.readValue("faction", Unit.Faction.class, jsonData);

        unit.backpack = json.readValue("backpack", Backpack.class, jsonData);
        // The backpack's owner link is not stored in the file and is restored here.
        unit.backpack.owner = unit;

        unit.setWeapon(json.readValue("weapon", Weapon.class, jsonData));
        unit.setItemOne(json.readValue("itemOne", UsableItem.class, jsonData));
        unit.setItemTwo(json.readValue("itemTwo", UsableItem.class, jsonData));

        // The suit is equipped after the weapon and items, then reset.
        unit.equipSuit(json.readValue("suit", Suit.class, (Suit) null, jsonData));
        unit.getSuit().reset();


        return unit;
    }
}
