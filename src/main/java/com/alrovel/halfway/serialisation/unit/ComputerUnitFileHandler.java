/*
 * Saves and loads a ComputerUnit as pretty-printed JSON through one libGDX Json instance that both
 * methods share. Whichever method runs first builds that instance. It registers custom serializers
 * for the unit and its gear, so nested values go through those serializers and not through
 * reflection. It also registers short class tags that take the place of full class names in type
 * fields. Saving prints I/O errors and does not throw, while loading lets parse errors reach the
 * caller.
 */
package com.alrovel.halfway.serialisation.unit;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.serialisation.map.objects.GrenadeSerializer;
import com.alrovel.halfway.serialisation.map.objects.ItemSerializer;
import com.alrovel.halfway.serialisation.map.objects.SuitSerializer;
import com.alrovel.halfway.serialisation.map.objects.UsableItemSerializer;
import com.alrovel.halfway.serialisation.map.objects.WeaponSeedSerializer;
import com.alrovel.halfway.serialisation.persistence.BackpackSerializer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class ComputerUnitFileHandler {

    /**
     * Null until the first save or load calls setupJson; after that, both methods reuse the same
     * configured instance.
     */
    private static Json json;

    public static void saveUnitToFile(FileHandle fileHandle, ComputerUnit unit) {
        if (json == null) {
            setupJson();
        }

        String asJson = json.toJson(unit);
        // The second argument is the single-line width limit: any object or array whose one-line
        // form fits in 10000 columns stays on one line, so most nested values are not broken up.
        String formattedJson = json.prettyPrint(asJson, 10000);

        // Writes through the handle's java.io.File; an IOException is printed and swallowed, so
        // the caller gets no sign that the save failed.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileHandle.file()))) {
            writer.write(formattedJson);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ComputerUnit loadUnitFromFile(FileHandle fileHandle) {
        if (json == null) {
            setupJson();
        }

        // Because ComputerUnit.class has a registered serializer, parsing goes straight to
        // ComputerUnitSerializer.read, and malformed input throws out of fromJson.
        BufferedReader reader = new BufferedReader(new InputStreamReader(fileHandle.read()));
        return json.fromJson(ComputerUnit.class, reader);
    }

    private static void setupJson() {
        json = new Json(JsonWriter.OutputType.json);
        // Each serializer replaces reflection for its exact class, so the writeValue/readValue
        // calls that ComputerUnitSerializer makes for weapon, items, suit, backpack and grenade
        // come back here.
        json.setSerializer(ComputerUnit.class, new ComputerUnitSerializer());
        json.setSerializer(Item.class, new ItemSerializer());
        json.setSerializer(UsableItem.class, new UsableItemSerializer());
        json.setSerializer(Weapon.class, new WeaponSeedSerializer());
        json.setSerializer(Backpack.class, new BackpackSerializer());
        json.setSerializer(Suit.class, new SuitSerializer());
        json.setSerializer(Grenade.class, new GrenadeSerializer());

        // Tags make type fields short names; writeType(ComputerUnit.class) in
        // ComputerUnitSerializer therefore comes out as "ComputerUnitDefinition".
        json.addClassTag("Item", Item.class);
        json.addClassTag("UsableItem", UsableItem.class);
        json.addClassTag("Weapon", Weapon.class);
        json.addClassTag("Backpack", Backpack.class);
        json.addClassTag("Suit", Suit.class);
        json.addClassTag("Grenade", Grenade.class);
        json.addClassTag("ComputerUnitDefinition", ComputerUnit.class);
    }
}
