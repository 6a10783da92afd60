/*
 * Converts a MissionBriefingListener to and from JSON holding a class tag, its position, the index
 * in link slot 0 and the activated flag.
 */
package com.alrovel.halfway.serialisation.map.triggers.listeners;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.MissionBriefingListener;
import com.alrovel.halfway.utils.IntVector2;

public class MissionBriefingListenerSerializer implements Json.Serializer<MissionBriefingListener> {
    @Override
    public void write(Json json, MissionBriefingListener object, Class knownType) {
        json.writeObjectStart();

        json.writeType(MissionBriefingListener.class);

        // position is handed to the Json instance, so IntVector2 is written by whatever serializer
        // or reflection that instance uses.
        json.writeValue("position", object.position);
        json.writeValue("linkedActionIndex", object.getLinkedTriggerIndex(0));
        json.writeValue("activated", object.getActivated());

        json.writeObjectEnd();
    }

    @Override
    public MissionBriefingListener read(Json json, JsonValue data, Class type) {
        MissionBriefingListener listener = new MissionBriefingListener();

        listener.position = json.readValue("position", IntVector2.class, data);

        // Data without these keys still loads: the link defaults to -1 and activated to true.
        listener.setLinkedTriggerIndex(0, json.readValue("linkedActionIndex", Integer.class, -1, data));
        listener.setActivated(json.readValue("activated", Boolean.class, true, data));

        return listener;
    }
}
