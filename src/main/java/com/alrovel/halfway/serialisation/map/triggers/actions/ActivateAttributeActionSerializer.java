/*
 * Converts an ActivateAttributeAction to and from a JSON object that holds its class tag, its
 * position and one linked item index, through libGDX's Json serializer hooks. The write and read
 * methods must use the same keys, or a saved map will not load back.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.ActivateAttributeAction;
import com.alrovel.halfway.utils.IntVector2;

public class ActivateAttributeActionSerializer implements Json.Serializer<ActivateAttributeAction> {

    @Override
    public void write(Json json, ActivateAttributeAction activateAttributeAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(ActivateAttributeAction.class);
        json.writeValue("position", activateAttributeAction.position);
        // The linked item index is stored under the key "linkedTargetId", so read must look it up
        // under that same key rather than under "linkedItemIndex".
        json.writeValue("linkedTargetId", activateAttributeAction.getLinkedItemIndex());

        json.writeObjectEnd();
    }

    @Override
    public ActivateAttributeAction read(Json json, JsonValue jsonData, Class type) {
        ActivateAttributeAction activateAttributeAction = new ActivateAttributeAction();
        activateAttributeAction.position = json.readValue("position", IntVector2.class, jsonData);
        activateAttributeAction.setLinkedItemIndex(json.readValue("linkedTargetId", Integer.class, jsonData));
        return activateAttributeAction;
    }
}
