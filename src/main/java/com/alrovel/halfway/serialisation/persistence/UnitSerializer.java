/*
 * Writes the stats, identity fields and equipment of a Unit as one tagged JSON object and rebuilds
 * the Unit from it. Reading constructs the unit from a unit set looked up in Game.assets, so those
 * assets must be loaded first, then restores fields, attaches the backpack and equips weapon,
 * items and suit. Weapon, item, suit and backpack values go to whatever serializers the calling
 * Json instance has registered.
 */
package com.alrovel.halfway.serialisation.persistence;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.objects.Unit;

public class UnitSerializer implements Json.Serializer<Unit> {
    @Override
    public void write( Json json, Unit object, Class knownType ) {
        json.writeObjectStart();
        // The tag name written depends on the calling handler: "Unit" for squads, "UnitDefinition"
        // for single units.
        json.writeType( Unit.class );

        // Some keys differ from field names (fullName is stored as name, unitSetName as
        // unitTypeName), and read must use the same keys.
        json.writeValue( "name", object.fullName );
        json.writeValue( "shortName", object.shortName );
        json.writeValue( "gender", object.gender );
        json.writeValue( "citizenship", object.citizenship);

        json.writeValue( "unitTypeName", object.unitSetName );
        json.writeValue( "unitSfxSet", object.unitSfxSet );
        json.writeValue( "shieldType", object.shieldType );

        json.writeValue( "actionPoints", object.actionPoints );
        json.writeValue( "attacksPerTurn", object.attacksPerTurn );
        json.writeValue( "healthPoints", object.healthPoints );
        json.writeValue( "aimingPoints", object.aimingPoints );
        json.writeValue( "agilityPoints", object.agilityPoints );
        json.writeValue( "stimpacksConsumed", object.stimpacksConsumed );

        json.writeValue( "visibilityRange", object.visibilityRange );
        json.writeValue( "hearingRange", object.hearingRange );

        json.writeValue( "experience", object.experience );
        json.writeValue( "level", object.level );

        json.writeValue( "movementSpeed", object.movementSpeed );

        json.writeValue( "faction", object.faction );

        json.writeValue( "weapon", object.getWeapon() );
        json.writeValue( "itemOne", object.getItemOne() );
        json.writeValue( "itemTwo", object.getItemTwo() );
        json.writeValue( "suit", object.getSuit() );
        json.writeValue( "backpack", object.backpack );

        json.writeObjectEnd();
    }

    @Override
    public Unit read( Json json, JsonValue jsonData, Class type ) {
        // The unit type name is read twice: once to fetch the unit set the constructor needs and
        // once to store it on the unit.
        Unit unit = new Unit( Game.assets.getUnitSetForUnitType( json.readValue( "unitTypeName", String.class, jsonData ) ) );

        unit.unitSetName = json.readValue( "unitTypeName", String.class, jsonData );
        // Only a few keys have fallbacks: shieldType defaults to shieldPlayer, health, aiming and
        // agility to 5, stimpacks to 0 and suit to null; the rest are read without one.
        unit.shieldType = json.readValue( "shieldType", String.class, "shieldPlayer", jsonData );
        unit.unitSfxSet = json.readValue( "unitSfxSet", String.class, jsonData );

        unit.fullName = json.readValue( "name", String.class, jsonData );
        unit.shortName = json.readValue( "shortName", String.class, jsonData );
        unit.gender = json.readValue( "gender", String.class, jsonData );
        unit.citizenship = json.readValue( "citizenship", String.class, jsonData );

        unit.actionPoints = json.readValue( "actionPoints", Integer.class, jsonData );
        unit.attacksPerTurn = json.readValue( "attacksPerTurn", Integer.class, jsonData );

        unit.setHealthPoints( json.readValue( "healthPoints", Integer.class, 5, jsonData ) );
        unit.setAimingPoints( json.readValue( "aimingPoints", Integer.class, 5, jsonData ) );
        unit.setAgilityPoints( json.readValue( "agilityPoints", Integer.class, 5, jsonData ) );
        unit.stimpacksConsumed = json.readValue( "stimpacksConsumed", Integer.class, 0, jsonData );

        unit.visibilityRange = json.readValue( "visibilityRange", Integer.class, jsonData );
        unit.hearingRange = json.readValue( "hearingRange", Integer.class, jsonData );

        unit.experience = json.readValue( "experience", Integer.class, jsonData );
        unit.level = json.readValue( "level", Integer.class, jsonData );

        unit.movementSpeed = json.readValue( "movementSpeed", Float.class, jsonData );

        // Faction is read as the Unit.Faction enum, matched by the name written out.
        unit.faction = json.readValue( "faction", Unit.Faction.class, jsonData );

        unit.backpack = json.readValue( "backpack", Backpack.class, jsonData );
        // The backpack is stored without its owner, so the link back to this unit is set here; a
        // missing backpack key would fail on this line.
        unit.backpack.owner = unit;

        unit.setWeapon( json.readValue( "weapon", Weapon.class, jsonData ) );

        unit.setItemOne( json.readValue( "itemOne", UsableItem.class, jsonData) );
        unit.setItemTwo( json.readValue( "itemTwo", UsableItem.class, jsonData) );
        // The cast on null picks the readValue overload that takes a default value.
        unit.equipSuit( json.readValue( "suit", Suit.class, (Suit) null, jsonData) );
        unit.getSuit().reset();

        return unit;
    }
}
