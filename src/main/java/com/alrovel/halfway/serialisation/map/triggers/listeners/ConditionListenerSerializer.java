/*
 * Converts a ConditionListener to and from JSON with its position, the index in link slot 0, an
 * optional general condition kept as its enum constant, and the activated flag. On read, absent
 * keys fall back to -1 for the link and true for activated, and the condition is set only when one
 * was saved.
 */
package com.alrovel.halfway.serialisation.map.triggers.listeners;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.ConditionListener;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;
import com.alrovel.halfway.utils.IntVector2;

public class ConditionListenerSerializer implements Json.Serializer<ConditionListener> {
    @Override
    public void write(Json json, ConditionListener object, Class knownType) {
        json.writeObjectStart();

        json.writeType(ConditionListener.class);

        json.writeValue("position", object.position);
        // Link slot 0 is saved under "linkedActionIndex" and read back from that same key.
        json.writeValue("linkedActionIndex", object.getLinkedTriggerIndex(0));
        if (object.getCondition() != null) {
            json.writeValue("condition", object.getCondition().getConditionEnum());
        }
        json.writeValue("activated", object.getActivated());

        json.writeObjectEnd();
    }

    @Override
    public ConditionListener read(Json json, JsonValue data, Class type) {
        ConditionListener listener = new ConditionListener();

        listener.position = json.readValue("position", IntVector2.class, data);

        listener.setLinkedTriggerIndex(0, json.readValue("linkedActionIndex", Integer.class, -1, data));
        listener.setActivated(json.readValue("activated", Boolean.class, true, data));

        GeneralCondition.GeneralConditions conditions = json.readValue("condition", GeneralCondition.GeneralConditions.class, data);
        // Skipping setCondition leaves a new ConditionListener with whatever condition it starts
        // with when none was saved.
        if (conditions != null) {
            listener.setCondition(GeneralCondition.getConditionFromEnum(conditions));
        }

        return listener;
    }
}
