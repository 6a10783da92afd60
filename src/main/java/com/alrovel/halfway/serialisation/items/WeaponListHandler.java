/*
 * Saves and loads a WeaponList as JSON through one shared libGDX Json instance. Either method
 * builds the instance on first use. It registers a serializer for each item, attribute and curve
 * class, plus short class tags, so the type markers written by each definition serializer map back
 * to the right classes when a list is read. The outer object goes through WeaponListSerializer in
 * both directions.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.UnitAttributeChange;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.item.attributes.StatChangeAttribute;
import com.alrovel.halfway.game.item.attributes.StimPackAttribute;
import com.alrovel.halfway.game.item.buff.AttributeBuff;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.suit.SuitAttribute;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.game.weapon.WeaponList;
import com.alrovel.halfway.serialisation.items.itemAttribute.AttributeBuffSerializer;
import com.alrovel.halfway.serialisation.items.itemAttribute.StatChangeAttributeSerializer;
import com.alrovel.halfway.serialisation.items.itemAttribute.StimPackAttributeSerializer;
import com.alrovel.halfway.serialisation.items.itemAttribute.UnitAttributeChangeSerializer;
import com.alrovel.halfway.utils.InterpolationCurve;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class WeaponListHandler {

    /**
     * Created lazily by setupJson and then reused by every later save and load.
     */
    private static Json json;

    public static void saveListToFile(FileHandle file, WeaponList list) {
        if (json == null) setupJson();

        String output = json.toJson(list);
        String prettyOutput = json.prettyPrint(output, 10000);


        // Writes through java.io against file.file(), so the handle must refer to a writable file
        // on disk. Write errors are printed, and the method then returns normally.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file.file()))) {
            writer.write(prettyOutput);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static WeaponList loadListFromFile(FileHandle file) {
        if (json == null) setupJson();

        BufferedReader reader = new BufferedReader(new InputStreamReader(file.read()));


        // WeaponListSerializer parses the outer object, and each entry is parsed by the serializer
        // its class tag names.
        WeaponList output = json.fromJson(WeaponList.class, reader);
        return output;
    }

    private static void setupJson() {

        // The json output type quotes all names and string values, as in standard JSON.
        json = new Json(JsonWriter.OutputType.json);


        // Serializers are looked up by exact class, so each concrete item and attribute class
        // needs its own entry.
        json.setSerializer(WeaponList.class, new WeaponListSerializer());
        json.setSerializer(Weapon.class, new WeaponDefinitionSerializer());
        json.setSerializer(InterpolationCurve.class, new InterpolationCurveSerializer());
        json.setSerializer(Item.class, new ItemDefinitionSerializer());
        json.setSerializer(UsableItem.class, new UsableItemDefinitionSerializer());
        json.setSerializer(Suit.class, new SuitDefinitionSerializer());
        json.setSerializer(Grenade.class, new GrenadeDefinitionSerializer());
        json.setSerializer(StatChangeAttribute.class, new StatChangeAttributeSerializer());
        json.setSerializer(StimPackAttribute.class, new StimPackAttributeSerializer());
        json.setSerializer(AttributeBuff.class, new AttributeBuffSerializer());
        json.setSerializer(UnitAttributeChange.class, new UnitAttributeChangeSerializer());
        json.setSerializer(SuitAttribute.class, new SuitAttributeSerializer());

        // The tags let written type fields carry these short names instead of full class names,
        // and let reads resolve those names back to classes.
        json.addClassTag("Item", Item.class);
        json.addClassTag("Weapon", Weapon.class);
        json.addClassTag("UsableItem", UsableItem.class);
        json.addClassTag("Suit", Suit.class);
        json.addClassTag("Grenade", Grenade.class);
        json.addClassTag("InterpolationCurve", InterpolationCurve.class);
        json.addClassTag("StatChangeAttribute", StatChangeAttribute.class);
        json.addClassTag("StimPackAttribute", StimPackAttribute.class);
    }


}
