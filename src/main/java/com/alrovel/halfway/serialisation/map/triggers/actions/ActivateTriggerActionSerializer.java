/*
 * Serializes an ActivateTriggerAction as a JSON object with its class tag, its position and the
 * index held in its first linked trigger slot.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.ActivateTriggerAction;
import com.alrovel.halfway.utils.IntVector2;

public class ActivateTriggerActionSerializer implements Json.Serializer<ActivateTriggerAction> {

    @Override
    public void write(Json json, ActivateTriggerAction activateTriggerAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(ActivateTriggerAction.class);
        json.writeValue("position", activateTriggerAction.position);
        // Only slot 0 of the linked trigger indices is saved, so any further slots are not written
        // to the file.
        json.writeValue("linkedTargetId", activateTriggerAction.getLinkedTriggerIndex(0));

        json.writeObjectEnd();
    }

    @Override
    public ActivateTriggerAction read(Json json, JsonValue jsonData, Class type) {
        ActivateTriggerAction activateTriggerAction = new ActivateTriggerAction();
        activateTriggerAction.position = json.readValue("position", IntVector2.class, jsonData);
        // The value goes back into slot 0 under the same "linkedTargetId" key that the writer
        // used.
        activateTriggerAction.setLinkedTriggerIndex(0, json.readValue("linkedTargetId", Integer.class, jsonData));
        return activateTriggerAction;
    }
}
