/*
 * Writes a Backpack as a JSON object with its capacity and items, and rebuilds it by constructing
 * from the capacity and then re-adding each item.
 */
package com.alrovel.halfway.serialisation.persistence;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.objects.Backpack;

public class BackpackSerializer implements Json.Serializer<Backpack> {
    @Override
    public void write( Json json, Backpack object, Class knownType ) {
        json.writeObjectStart();
        json.writeType( Backpack.class );
        json.writeValue( "capacity", object.getCapacity() );
        json.writeValue( "items", object.getItems() );
        json.writeObjectEnd();
    }

    @Override
    public Backpack read( Json json, JsonValue jsonData, Class type ) {
        Backpack backpack = new Backpack( json.readValue( "capacity", Integer.class, jsonData ) );

        // No element type is given, so each item's class comes from the type tag stored with it;
        // the items key must be present or the loop fails.
        Array<Item> items = json.readValue( "items", Array.class, jsonData );

        for ( Item item: items ) {
            backpack.addItem( item );
        }
        return backpack;
    }
}
