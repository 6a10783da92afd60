/*
 * Saves and restores an ActivateEnemiesAction as a JSON object whose only data, besides the class
 * tag, is the action's position.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.ActivateEnemiesAction;
import com.alrovel.halfway.utils.IntVector2;

public class ActivateEnemiesActionSerializer implements Json.Serializer<ActivateEnemiesAction> {

    @Override
    public void write(Json json, ActivateEnemiesAction activateEnemiesAction, Class knownType) {
        json.writeObjectStart();

        // The class tag lets Json choose this concrete type when a value is read into a field
        // declared with a more general type.
        json.writeType(ActivateEnemiesAction.class);
        json.writeValue("position", activateEnemiesAction.position);

        json.writeObjectEnd();
    }

    @Override
    public ActivateEnemiesAction read(Json json, JsonValue jsonData, Class type) {
        ActivateEnemiesAction activateEnemiesAction = new ActivateEnemiesAction();
        // read builds a fresh instance and sets only its position, so any other state keeps what
        // the constructor set.
        activateEnemiesAction.position = json.readValue("position", IntVector2.class, jsonData);
        return activateEnemiesAction;
    }
}
