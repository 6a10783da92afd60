/*
 * Saves an ActionMultiplexer as a JSON object with its class tag, its position and one numbered
 * key for each linked trigger slot, then restores each slot on read.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.ActionMultiplexer;
import com.alrovel.halfway.utils.IntVector2;

public class MultiplexerActionSerializer implements Json.Serializer<ActionMultiplexer> {

    @Override
    public void write(Json json, ActionMultiplexer actionMultiplexer, Class knownType) {
        json.writeObjectStart();

        json.writeType(ActionMultiplexer.class);
        json.writeValue("position", actionMultiplexer.position);

        // Each slot i becomes the key "linkedActionIndex" + i. With three slots, the keys are
        // linkedActionIndex0, linkedActionIndex1 and linkedActionIndex2.
        for(int i = 0; i < actionMultiplexer.getLinkedTriggerNumber(); i++) {
            json.writeValue("linkedActionIndex"+i, actionMultiplexer.getLinkedTriggerIndex(i));
        }

        json.writeObjectEnd();
    }

    @Override
    public ActionMultiplexer read(Json json, JsonValue jsonData, Class type) {
        ActionMultiplexer actionMultiplexer = new ActionMultiplexer();
        actionMultiplexer.position = json.readValue("position", IntVector2.class, jsonData);

        // The slot count comes from the freshly built instance, not from the file, so only that
        // many keys are read. A missing key sets its slot to -1.
        for(int i = 0 ; i < actionMultiplexer.getLinkedTriggerNumber(); i++) {
            actionMultiplexer.setLinkedTriggerIndex(i,
                    json.readValue("linkedActionIndex"+i, Integer.class, -1, jsonData));
        }
        return actionMultiplexer;
    }
}
