/*
 * Round-trips a DefaultSquadTrigger through JSON: write emits the class tag, position and
 * defaultSquad string, and read creates a new trigger and copies those two values back by key.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.DefaultSquadTrigger;
import com.alrovel.halfway.utils.IntVector2;

public class DefaultSquadTriggerSerializer implements Json.Serializer<DefaultSquadTrigger> {

    @Override
    public void write(Json json, DefaultSquadTrigger object, Class knownType) {
        json.writeObjectStart();
        json.writeType(DefaultSquadTrigger.class);
        json.writeValue("position", object.position);
        json.writeValue("defaultSquad", object.defaultSquad);
        json.writeObjectEnd();
    }

    @Override
    public DefaultSquadTrigger read(Json json, JsonValue prop, Class type) {
        DefaultSquadTrigger trigger = new DefaultSquadTrigger();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        // Without a default, a missing "defaultSquad" key gives null.
        trigger.defaultSquad = json.readValue("defaultSquad", String.class, prop);
        return trigger;
    }
}
