/*
 * Writes a FinishLevelAction to JSON as just its class tag and position, and reads it back by
 * building a new instance and restoring that position.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.FinishLevelAction;
import com.alrovel.halfway.utils.IntVector2;

public class FinishLevelActionSerializer implements Json.Serializer<FinishLevelAction> {

    @Override
    public void write(Json json, FinishLevelAction finishLevelAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(FinishLevelAction.class);
        json.writeValue("position", finishLevelAction.position);

        json.writeObjectEnd();
    }

    @Override
    public FinishLevelAction read(Json json, JsonValue jsonData, Class type) {
        FinishLevelAction finishLevelAction = new FinishLevelAction();
        // Position is read as an IntVector2 by the same Json instance, so any serializer
        // registered on it for IntVector2 applies here too.
        finishLevelAction.position = json.readValue("position", IntVector2.class, jsonData);
        return finishLevelAction;
    }
}
