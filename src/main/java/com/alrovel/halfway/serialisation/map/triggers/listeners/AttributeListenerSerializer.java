/*
 * Converts an AttributeListener to and from JSON with its position, a linked item index, the
 * trigger index in link slot 0 and its condition. The condition is stored only as its enum
 * constant and rebuilt through AttributeCondition.getConditionFromEnum on read, so no condition
 * object is serialized. Missing link indices are read back as -1.
 */
package com.alrovel.halfway.serialisation.map.triggers.listeners;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.AttributeListener;
import com.alrovel.halfway.objects.triggers.conditions.AttributeCondition;
import com.alrovel.halfway.utils.IntVector2;

public class AttributeListenerSerializer implements Json.Serializer<AttributeListener> {
    @Override
    public void write(Json json, AttributeListener object, Class knownType) {
        json.writeObjectStart();

        json.writeType(AttributeListener.class);

        json.writeValue("position", object.position);
        json.writeValue("linkedItemIndex", object.getLinkedItemIndex());
        json.writeValue("linkedTriggerIndex", object.getLinkedTriggerIndex(0));
        // With no condition the key is left out, and read then passes null to
        // getConditionFromEnum.
        if (object.getCondition() != null) {
            json.writeValue("condition", object.getCondition().getConditionEnum());
        }

        json.writeObjectEnd();
    }

    @Override
    public AttributeListener read(Json json, JsonValue data, Class type) {
        AttributeListener listener = new AttributeListener();

        listener.position = json.readValue("position", IntVector2.class, data);

        listener.setLinkedItemIndex(json.readValue("linkedItemIndex", Integer.class, -1, data));
        listener.setLinkedTriggerIndex(0, json.readValue("linkedTriggerIndex", Integer.class, -1, data));

        listener.setCondition(AttributeCondition.getConditionFromEnum(json.readValue("condition", AttributeCondition.AttributeConditions.class, data)));

        return listener;
    }
}
