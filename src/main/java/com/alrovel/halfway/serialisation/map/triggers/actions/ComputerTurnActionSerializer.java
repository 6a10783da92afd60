/*
 * Maps a ComputerTurnAction to a JSON object that carries only its class tag and position, and
 * back again.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.ComputerTurnAction;
import com.alrovel.halfway.utils.IntVector2;

public class ComputerTurnActionSerializer implements Json.Serializer<ComputerTurnAction> {

    @Override
    public void write(Json json, ComputerTurnAction computerTurnAction, Class knownType) {
        json.writeObjectStart();

        // The type is written before any field, so it is the first key of the object.
        json.writeType(ComputerTurnAction.class);
        json.writeValue("position", computerTurnAction.position);

        json.writeObjectEnd();
    }

    @Override
    public ComputerTurnAction read(Json json, JsonValue jsonData, Class type) {
        ComputerTurnAction computerTurnAction = new ComputerTurnAction();
        // Only the position is restored, so the rest of the new instance keeps its constructor
        // state.
        computerTurnAction.position = json.readValue("position", IntVector2.class, jsonData);
        return computerTurnAction;
    }
}
