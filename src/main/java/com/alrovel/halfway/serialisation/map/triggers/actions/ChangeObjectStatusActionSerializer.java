/*
 * Serializes a ChangeObjectStatusAction as a JSON object with its class tag, its position, a
 * status number and a linked item index, then restores those three values into a fresh instance.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.ChangeObjectStatusAction;
import com.alrovel.halfway.utils.IntVector2;

public class ChangeObjectStatusActionSerializer implements Json.Serializer<ChangeObjectStatusAction> {

    @Override
    public void write(Json json, ChangeObjectStatusAction action, Class knownType) {
        json.writeObjectStart();

        json.writeType(ChangeObjectStatusAction.class);
        json.writeValue("position", action.position);
        json.writeValue("status", action.status);
        // The linked item index goes under "linkedTargetId", the same key the activate attribute
        // serializer uses, and read looks it up there.
        json.writeValue("linkedTargetId", action.getLinkedItemIndex());

        json.writeObjectEnd();
    }

    @Override
    public ChangeObjectStatusAction read(Json json, JsonValue jsonData, Class type) {
        ChangeObjectStatusAction action = new ChangeObjectStatusAction();
        action.position = json.readValue("position", IntVector2.class, jsonData);
        // Status is read as an Integer, and no default value is given.
        action.status = json.readValue("status", Integer.class, jsonData);
        action.setLinkedItemIndex(json.readValue("linkedTargetId", Integer.class, jsonData));
        return action;
    }
}
