/*
 * Stores a Squad as a JSON object whose squad key holds its members, and rebuilds it by adding
 * each unit back in stored order.
 */
package com.alrovel.halfway.serialisation.persistence;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Squad;
import com.alrovel.halfway.objects.Unit;

public class SquadSerializer implements Json.Serializer<Squad> {
    @Override
    public void write( Json json, Squad object, Class knownType ) {
        json.writeObjectStart();
        json.writeValue( "squad", object.getMembers() );
        json.writeObjectEnd();
    }

    @Override
    public Squad read( Json json, JsonValue jsonData, Class type ) {
        Squad squad = new Squad();

        // Passing Unit.class as element type sends every member through the Unit serializer
        // registered on the Json instance.
        Array<Unit> members = json.readValue( "squad", Array.class, Unit.class, jsonData );

        for ( Unit unit : members) {
            squad.addMember( unit );
        }

        return squad;
    }
}
