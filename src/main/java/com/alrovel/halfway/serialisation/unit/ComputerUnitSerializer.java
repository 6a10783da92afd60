/*
 * Turns a ComputerUnit into one flat JSON object of identity, stats, gear and AI settings, and
 * builds a unit back from that object. Nested gear is passed back to the serializers registered on
 * the same Json, so this class depends on the setup in ComputerUnitFileHandler. Reading always
 * builds a new unit, forces it into the Computer faction, equips the suit after the weapon, items
 * and backpack, and sets up the archetype after that. It also registers the unit's sound set with
 * Game.assets.
 */
package com.alrovel.halfway.serialisation.unit;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.Unit;

public class ComputerUnitSerializer implements Json.Serializer<ComputerUnit> {

    @Override
    public void write(Json json, ComputerUnit unit, Class knownType) {
        json.writeObjectStart();

        // Writes the class tag that read never checks; read builds a ComputerUnit whatever the tag
        // says.
        json.writeType(ComputerUnit.class);
        json.writeValue("name", unit.fullName);
        json.writeValue("shortName", unit.shortName);
        json.writeValue("unitSfxSet", unit.unitSfxSet);
        json.writeValue("recycledEnergyBonus", unit.recycledEnergyBonus);
        json.writeValue("aiArchetype", unit.getArchetype());
        // Only the brain's type string is saved; read hands it back to setupArchetype to rebuild
        // the brain.
        json.writeValue("aiBrain", unit.getBrain().getBrainType());
        json.writeValue("actionPoints", unit.actionPoints);
        json.writeValue("attacksPerTurn", unit.attacksPerTurn);
        json.writeValue("healthPoints", unit.healthPoints);
        json.writeValue("aimingPoints", unit.aimingPoints);
        json.writeValue("agilityPoints", unit.agilityPoints);
        json.writeValue("visibilityRange", unit.visibilityRange);
        json.writeValue("hearingRange", unit.hearingRange);
        json.writeValue("experience", unit.experience);
        json.writeValue("level", unit.level);
        json.writeValue("movementSpeed", unit.movementSpeed);

        // Gear goes through the serializers registered for each class, for example Weapon through
        // WeaponSeedSerializer.
        json.writeValue("weapon", unit.getWeapon());
        json.writeValue("itemOne", unit.getItemOne());
        json.writeValue("itemTwo", unit.getItemTwo());
        json.writeValue("suit", unit.getSuit());

        json.writeValue("backpack", unit.backpack);

        json.writeObjectEnd();
    }

    @Override
    public ComputerUnit read(Json json, JsonValue jsonData, Class type) {
        // Starts from a new unit built with constructor argument -1, not from any saved identity.
        ComputerUnit unit = new ComputerUnit(-1);

        // Reads with no default give null when the key is missing.
        unit.fullName = json.readValue("name", String.class, jsonData);
        unit.shortName = json.readValue("shortName", String.class, jsonData);
        unit.unitSfxSet = json.readValue("unitSfxSet", String.class, jsonData);
        unit.actionPoints = json.readValue("actionPoints", Integer.class, jsonData);
        unit.attacksPerTurn = json.readValue("attacksPerTurn", Integer.class, jsonData);
        unit.recycledEnergyBonus = json.readValue("recycledEnergyBonus", Integer.class, jsonData);
        // These three stats default to 5 when the key is missing, and they go through setters
        // rather than direct field assignment.
        unit.setHealthPoints(json.readValue("healthPoints", Integer.class, 5, jsonData));
        unit.setAimingPoints(json.readValue("aimingPoints", Integer.class, 5, jsonData));
        unit.setAgilityPoints(json.readValue("agilityPoints", Integer.class, 5, jsonData));
        unit.visibilityRange = json.readValue("visibilityRange", Integer.class, jsonData);
        unit.hearingRange = json.readValue("hearingRange", Integer.class, jsonData);
        unit.experience = json.readValue("experience", Integer.class, jsonData);
        unit.level = json.readValue("level", Integer.class, jsonData);
        // movementSpeed is the only stat read as Float; every other number is read as Integer.
        unit.movementSpeed = json.readValue("movementSpeed", Float.class, jsonData);
        // Faction is not stored in the file; every loaded unit becomes Computer.
        unit.faction = Unit.Faction.Computer;

        unit.setWeapon(json.readValue("weapon", Weapon.class, jsonData));
        unit.setItemOne(json.readValue("itemOne", UsableItem.class, jsonData));
        unit.setItemTwo(json.readValue("itemTwo", UsableItem.class, jsonData));

        unit.backpack = json.readValue("backpack", Backpack.class, jsonData);

        // The (Suit) cast picks the overload that takes a default value and avoids the
        // element-type overload; a missing suit gives null to equipSuit.
        unit.equipSuit(json.readValue("suit", Suit.class, (Suit)null, jsonData));

        // The archetype enum is read by constant name; a missing aiBrain falls back to "Default".
        unit.setupArchetype(
                json.readValue("aiArchetype", AIUnitArchetypes.Archetype.class, jsonData),
                json.readValue("aiBrain", String.class, "Default", jsonData));

        // Loading has this side effect, so Game.assets must be set up before any unit is read.
        Game.assets.sfxAssets.addEnemySet(unit.unitSfxSet);

        return unit;
    }
}
