/*
 * Saves a Squad to a file as pretty-printed JSON and loads it back, using one static libGDX Json
 * instance built on first use. Both public methods call setupJson while the field is still null,
 * so serializers and class tags are registered before any conversion. SquadSerializer handles the
 * top-level object and hands each member to UnitSerializer, which reaches the item, weapon, suit
 * and backpack serializers registered here.
 */
package com.alrovel.halfway.serialisation.persistence;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.game.Squad;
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

public class SquadFileHandler {

    private static Json json;

    public static void saveSquadToFile(FileHandle squadFile, Squad squad){
        if (json == null){
            setupJson();
        }

        String serialisedSquad = json.toJson( squad );
        // Objects and arrays that fit within 10000 columns stay on one line, so most nested values
        // print compactly.
        String finalFormat = json.prettyPrint( serialisedSquad, 10000 );

        // Writes through the local File behind the handle, replacing any existing content; an
        // IOException surfaces as an unchecked GdxRuntimeException.
        try (BufferedWriter bw = new BufferedWriter( new FileWriter( squadFile.file() ))) {
            bw.write( finalFormat );
        } catch (IOException e) {
            throw new GdxRuntimeException(e);
        }

    }

    public static Squad loadSquadFromFile(FileHandle squadFile){
        if (json == null){
            setupJson();
        }

        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( squadFile.read()) );

        // The Squad class makes the parser use the registered SquadSerializer for the root object.
        return json.fromJson( Squad.class, bufferedReader );

    }

    private static void setupJson(){
        json = new Json( JsonWriter.OutputType.json );

        json.setSerializer( Unit.class, new UnitSerializer() );
        json.setSerializer( Item.class, new ItemSerializer() );
        json.setSerializer( UsableItem.class, new UsableItemSerializer() );
        json.setSerializer( Weapon.class, new WeaponSeedSerializer() );
        json.setSerializer( Backpack.class, new BackpackSerializer() );
        json.setSerializer( Squad.class, new SquadSerializer() );
        json.setSerializer( Suit.class, new SuitSerializer() );
        json.setSerializer( Grenade.class, new GrenadeSerializer() );

        // Class tags let written objects carry short names like "Weapon" instead of full class
        // names and map them back on load; Unit is tagged "Unit" here but "UnitDefinition" in
        // UnitFileHandler.
        json.addClassTag("Item", Item.class);
        json.addClassTag("UsableItem", UsableItem.class);
        json.addClassTag("Weapon", Weapon.class);
        json.addClassTag("Backpack", Backpack.class);
        json.addClassTag("Suit", Suit.class);
        json.addClassTag("Grenade", Grenade.class);
        json.addClassTag("Unit", Unit.class);
    }

}
