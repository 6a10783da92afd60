/*
 * Serializes a RiftTrigger as a JSON object with its class tag and position, and read creates a
 * new RiftTrigger whose position comes from the "position" key and whose other fields keep their
 * constructor values.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.RiftTrigger;
import com.alrovel.halfway.utils.IntVector2;

public class RiftTriggerSerializer implements Json.Serializer<RiftTrigger> {

    @Override
    public void write(Json json, RiftTrigger object, Class knownType) {
        json.writeObjectStart();
        json.writeType(RiftTrigger.class);
        json.writeValue("position", object.position);
        json.writeObjectEnd();
    }

    @Override
    public RiftTrigger read(Json json, JsonValue prop, Class type) {
        RiftTrigger trigger = new RiftTrigger();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        return trigger;
    }
}
