/*
 * Serializes an ExecuteAttributeAction to a JSON object with its class tag, its position and its
 * linked item index. It uses the same key layout as the character pickup serializer.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.ExecuteAttributeAction;
import com.alrovel.halfway.utils.IntVector2;

public class ExecuteAttributeActionSerializer implements Json.Serializer<ExecuteAttributeAction> {

    @Override
    public void write(Json json, ExecuteAttributeAction executeAttributeAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(ExecuteAttributeAction.class);
        json.writeValue("position", executeAttributeAction.position);
        // Here the index is stored under "linkedItemIndex", not under "linkedTargetId" as in the
        // activate attribute serializer.
        json.writeValue("linkedItemIndex", executeAttributeAction.getLinkedItemIndex());

        json.writeObjectEnd();
    }

    @Override
    public ExecuteAttributeAction read(Json json, JsonValue jsonData, Class type) {
        ExecuteAttributeAction executeAttributeAction = new ExecuteAttributeAction();
        executeAttributeAction.position = json.readValue("position", IntVector2.class, jsonData);
        // Falls back to -1 when the key is missing, so setLinkedItemIndex never receives null.
        executeAttributeAction.setLinkedItemIndex(json.readValue("linkedItemIndex",
                Integer.class, -1, jsonData));

        return executeAttributeAction;
    }
}
