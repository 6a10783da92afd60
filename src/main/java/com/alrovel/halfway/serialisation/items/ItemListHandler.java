/*
 * Saves and loads the item list file through one libGDX Json instance, which is built on first use
 * and knows each item kind the list holds. setupJson registers serializers for the list, for
 * plain, weapon, usable, suit and grenade items, for interpolation curves and for the item
 * attribute and buff types, then adds short tags for the tagged types. Loading returns what
 * ItemListSerializer builds, so the item serializers run during the load, with their balancing
 * scaling and icon loading.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.ItemList;
import com.alrovel.halfway.game.item.UnitAttributeChange;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.item.attributes.StatChangeAttribute;
import com.alrovel.halfway.game.item.attributes.StimPackAttribute;
import com.alrovel.halfway.game.item.buff.AttributeBuff;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.suit.SuitAttribute;
import com.alrovel.halfway.game.weapon.Weapon;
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

public class ItemListHandler {

    /**
     * Stays null until the first save or load, then is built once by setupJson and shared by both
     * methods.
     */
    private static Json json;

    public static void saveListToFile(FileHandle fileHandle, ItemList itemList){
        if (json == null){setupJson();}

        String levelString = json.toJson(itemList);
        // Objects narrower than 10000 columns stay on one line in the pretty-printed text.
        levelString = json.prettyPrint(levelString, 10000);

        // The writer is declared outside the try so that finally can close it after a failure;
        // closing it a second time after a successful write has no effect.
        BufferedWriter out = null;
        try  {
            out = new BufferedWriter(new FileWriter(fileHandle.file()));
            out.write(levelString);
            out.close();
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            if (out != null) {
                try { out.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    public static ItemList loadListFromFile(FileHandle itemListFile){
        if (json == null){setupJson();}

        BufferedReader in = new BufferedReader(new InputStreamReader(itemListFile.read()));
        // The result is whatever ItemListSerializer.read builds, with each entry decoded by the
        // serializer for its tagged class.
        return json.fromJson(ItemList.class, in);
    }

    private static void setupJson(){
        json = new Json(JsonWriter.OutputType.json);
        // Serializers are looked up by exact class, so each subclass needs its own entry; a
        // Grenade is handled by GrenadeDefinitionSerializer, never by ItemDefinitionSerializer.
        json.setSerializer(ItemList.class, new ItemListSerializer());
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

        // When the untyped "itemList" array is read, each entry's tag, such as "Grenade", selects
        // its class and so its serializer.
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
