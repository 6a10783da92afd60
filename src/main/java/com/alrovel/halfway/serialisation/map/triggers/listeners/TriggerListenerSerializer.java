/*
 * Converts a TriggerListener to and from JSON with its position, two link indices and an optional
 * trigger condition kept as its enum constant. Link slot 0 maps to "linkedTriggerIndex" and slot 1
 * to "linkedActionIndex" in both directions, so the pairing of keys to slots must stay the same in
 * write and read.
 */
package com.alrovel.halfway.serialisation.map.triggers.listeners;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.TriggerListener;
import com.alrovel.halfway.objects.triggers.conditions.TriggerCondition;
import com.alrovel.halfway.utils.IntVector2;

public class TriggerListenerSerializer implements Json.Serializer<TriggerListener> {
    @Override
    public void write(Json json, TriggerListener object, Class knownType) {
        json.writeObjectStart();

        json.writeType(TriggerListener.class);

        json.writeValue("position", object.position);
        json.writeValue("linkedTriggerIndex", object.getLinkedTriggerIndex(0));
        json.writeValue("linkedActionIndex", object.getLinkedTriggerIndex(1));
        if (object.getCondition() != null) {
            json.writeValue("condition", object.getCondition().getConditionEnum());
        }

        json.writeObjectEnd();
    }

    @Override
    public TriggerListener read(Json json, JsonValue data, Class type) {
        TriggerListener listener = new TriggerListener();

        listener.position = json.readValue("position", IntVector2.class, data);

        listener.setLinkedTriggerIndex(0, json.readValue("linkedTriggerIndex", Integer.class, -1, data));
        // Each slot defaults on its own, so data holding only linkedTriggerIndex 3 loads as slot 0
        // = 3 and slot 1 = -1.
        listener.setLinkedTriggerIndex(1, json.readValue("linkedActionIndex", Integer.class, -1, data));

        // When write left out the condition, readValue returns null and that null goes straight to
        // getConditionFromEnum.
        listener.setCondition(TriggerCondition.getConditionFromEnum(json.readValue("condition", TriggerCondition.TriggerConditions.class, data)));

        return listener;
    }
}
