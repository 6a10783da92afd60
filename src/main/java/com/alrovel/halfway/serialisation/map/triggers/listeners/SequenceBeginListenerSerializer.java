/*
 * Converts a SequenceBeginListener to and from JSON with a class tag, its position and the index
 * in link slot 0, stored under "linkedIndex".
 */
package com.alrovel.halfway.serialisation.map.triggers.listeners;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.SequenceBeginListener;
import com.alrovel.halfway.utils.IntVector2;

public class SequenceBeginListenerSerializer implements Json.Serializer<SequenceBeginListener> {
    @Override
    public void write(Json json, SequenceBeginListener object, Class knownType) {
        json.writeObjectStart();
        json.writeType(SequenceBeginListener.class);
        json.writeValue("position", object.position);
        json.writeValue("linkedIndex", object.getLinkedTriggerIndex(0));
        json.writeObjectEnd();
    }

    @Override
    public SequenceBeginListener read(Json json, JsonValue data, Class type) {
        SequenceBeginListener listener = new SequenceBeginListener();

        listener.position = json.readValue("position", IntVector2.class, data);
        // A missing "linkedIndex" key sets slot 0 to -1 instead of failing the read.
        listener.setLinkedTriggerIndex(0, json.readValue("linkedIndex", Integer.class, -1, data));

        return listener;
    }
}
