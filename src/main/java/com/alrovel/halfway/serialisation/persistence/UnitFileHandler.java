/*
 * Saves a single Unit to a file as pretty-printed JSON and loads it back, mirroring
 * SquadFileHandler with its own lazily built static Json instance. Each public method first runs
 * setupJson if the field is null, then relies on UnitSerializer for the root object, which reaches
 * the item, weapon, suit and backpack serializers registered here.
 */
package com.alrovel.halfway.serialisation.persistence;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.serialisation.map.objects.GrenadeSerializer;
import com.alrovel.halfway.serialisation.map.objects.ItemSerializer;
import com.alrovel.halfway.serialisation.map.objects.SuitSerializer;
import com.alrovel.halfway.serialisation.map.objects.UsableItemSerializer;
import com.alrovel.halfway.serialisation.map.objects.WeaponSeedSerializer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class UnitFileHandler {
    private static Json json;

    public static void saveUnitToFile( FileHandle unitFile, Unit unit ) {
        if ( json == null ) {
            setupJson();
        }

        String serialisedUnit = json.toJson( unit );
        // The 10000 column limit keeps objects that fit on one line printed compactly.
        String finalFormat = json.prettyPrint( serialisedUnit, 10000 );

        // FileWriter replaces any existing file content; write failures are rethrown unchecked as
        // GdxRuntimeException.
        try ( BufferedWriter bw = new BufferedWriter( new FileWriter( unitFile.file() ) ) ) {
            bw.write( finalFormat );
        } catch ( IOException e ) {
            throw new GdxRuntimeException( e );
        }

    }

    public static Unit loadUnitFromFile( FileHandle unitFile ) {
        if ( json == null ) {
            setupJson();
        }

        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( unitFile.read() ) );

        // The root is read as a Unit; any type tag in the file must resolve through the tags
        // registered in setupJson.
        return json.fromJson( Unit.class, bufferedReader );

    }

    /**
     * Unlike SquadFileHandler, no Squad serializer is registered here.
     */
    private static void setupJson() {
        json = new Json( JsonWriter.OutputType.json );

        json.setSerializer( Unit.class, new UnitSerializer() );
        json.setSerializer( Item.class, new ItemSerializer() );
        json.setSerializer( UsableItem.class, new UsableItemSerializer() );
        json.setSerializer( Weapon.class, new WeaponSeedSerializer() );
        json.setSerializer( Backpack.class, new BackpackSerializer() );
        json.setSerializer( Suit.class, new SuitSerializer() );
        json.setSerializer( Grenade.class, new GrenadeSerializer() );

        json.addClassTag( "Item", Item.class );
        json.addClassTag( "UsableItem", UsableItem.class );
        json.addClassTag( "Weapon", Weapon.class );
        json.addClassTag( "Backpack", Backpack.class );
        json.addClassTag( "Suit", Suit.class );
        json.addClassTag( "Grenade", Grenade.class );
        // Units are tagged "UnitDefinition" here, so unit objects written by this handler carry a
        // different type name than those inside squad files.
        json.addClassTag( "UnitDefinition", Unit.class );
    }

}
