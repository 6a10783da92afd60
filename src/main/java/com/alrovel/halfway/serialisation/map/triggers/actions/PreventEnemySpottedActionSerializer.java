/*
 * Round-trips a PreventEnemySpottedAction through JSON. It saves only the class tag and position,
 * and rebuilds a new instance from that position.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.PreventEnemySpottedAction;
import com.alrovel.halfway.utils.IntVector2;

public class PreventEnemySpottedActionSerializer implements Json.Serializer<PreventEnemySpottedAction> {

    @Override
    public void write(Json json, PreventEnemySpottedAction preventEnemySpottedAction, Class knownType) {
        // writeObjectStart and writeObjectEnd must bracket the fields so that they form one JSON
        // object, which read then receives as jsonData.
        json.writeObjectStart();

        json.writeType(PreventEnemySpottedAction.class);
        json.writeValue("position", preventEnemySpottedAction.position);

        json.writeObjectEnd();
    }

    @Override
    public PreventEnemySpottedAction read(Json json, JsonValue jsonData, Class type) {
        PreventEnemySpottedAction preventEnemySpottedAction = new PreventEnemySpottedAction();
        preventEnemySpottedAction.position = json.readValue("position", IntVector2.class, jsonData);
        return preventEnemySpottedAction;
    }
}
