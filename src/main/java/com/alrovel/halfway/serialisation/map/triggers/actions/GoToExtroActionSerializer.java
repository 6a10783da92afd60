/*
 * Round-trips a GoToExtroAction through JSON as a class tag plus a position, and saves nothing
 * else.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.GoToExtroAction;
import com.alrovel.halfway.utils.IntVector2;

public class GoToExtroActionSerializer implements Json.Serializer<GoToExtroAction> {

    @Override
    public void write(Json json, GoToExtroAction goToExtroAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(GoToExtroAction.class);
        // The position is handed to whatever handling the Json instance has for IntVector2 and is
        // nested under "position".
        json.writeValue("position", goToExtroAction.position);

        json.writeObjectEnd();
    }

    @Override
    public GoToExtroAction read(Json json, JsonValue jsonData, Class type) {
        GoToExtroAction goToExtroAction = new GoToExtroAction();
        // A missing position key leaves position null.
        goToExtroAction.position = json.readValue("position", IntVector2.class, jsonData);
        return goToExtroAction;
    }
}
