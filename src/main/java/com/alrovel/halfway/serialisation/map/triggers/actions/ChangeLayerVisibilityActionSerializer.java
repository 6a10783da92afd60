/*
 * Writes a ChangeLayerVisibilityAction as a JSON object with its class tag, its position, the name
 * of its linked layer and a visibility flag, and reads those keys back into a new instance. The
 * layer is kept by its name, so the file refers to the layer through that string.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.ChangeLayerVisibilityAction;
import com.alrovel.halfway.utils.IntVector2;

public class ChangeLayerVisibilityActionSerializer implements Json.Serializer<ChangeLayerVisibilityAction> {

    @Override
    public void write(Json json, ChangeLayerVisibilityAction changeLayerVisibilityAction, Class knownType) {
        json.writeObjectStart();

        // Unlike most of these serializers, this one takes the tag from the runtime class. An
        // instance of a subclass is therefore tagged with the subclass name, while read still
        // builds a plain ChangeLayerVisibilityAction.
        json.writeType(changeLayerVisibilityAction.getClass());
        json.writeValue("position", changeLayerVisibilityAction.position);
        json.writeValue("layer", changeLayerVisibilityAction.getLinkedLayerName());
        json.writeValue("visible", changeLayerVisibilityAction.visible);

        json.writeObjectEnd();
    }

    @Override
    public ChangeLayerVisibilityAction read(Json json, JsonValue jsonData, Class type) {
        ChangeLayerVisibilityAction changeLayerVisibilityAction = new ChangeLayerVisibilityAction();
        changeLayerVisibilityAction.position = json.readValue("position", IntVector2.class, jsonData);
        changeLayerVisibilityAction.setLinkedLayerName(json.readValue("layer", String.class, jsonData));
        changeLayerVisibilityAction.visible = json.readValue("visible", Boolean.class, jsonData);
        return changeLayerVisibilityAction;
    }
}
