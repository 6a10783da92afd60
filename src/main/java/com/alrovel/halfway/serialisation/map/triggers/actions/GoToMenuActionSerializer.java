/*
 * Converts a GoToMenuAction to and from a JSON object that holds only its class tag and position.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.GoToMenuAction;
import com.alrovel.halfway.utils.IntVector2;

public class GoToMenuActionSerializer implements Json.Serializer<GoToMenuAction> {

    @Override
    public void write(Json json, GoToMenuAction goToMenuAction, Class knownType) {
        json.writeObjectStart();

        // The class literal is written as the tag, so the tag names GoToMenuAction even for an
        // instance of a subclass.
        json.writeType(GoToMenuAction.class);
        json.writeValue("position", goToMenuAction.position);

        json.writeObjectEnd();
    }

    @Override
    public GoToMenuAction read(Json json, JsonValue jsonData, Class type) {
        GoToMenuAction goToMenuAction = new GoToMenuAction();
        // read builds a GoToMenuAction whatever class is passed as type.
        goToMenuAction.position = json.readValue("position", IntVector2.class, jsonData);
        return goToMenuAction;
    }
}
