/*
 * Saves and loads a MissionBriefingTarget in map JSON. write emits position, unit name, stance and
 * direction under the class tag, and read restores them by key, filling in fixed defaults for any
 * of the last three that the data lacks.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.MissionBriefingTarget;
import com.alrovel.halfway.utils.IntVector2;

public class MissionBriefingTargetSerializer implements Json.Serializer<MissionBriefingTarget> {

    @Override
    public void write(Json json, MissionBriefingTarget object, Class knownType) {
        json.writeObjectStart();
        json.writeType(MissionBriefingTarget.class);
        json.writeValue("position", object.position);
        json.writeValue("unitName", object.unitName);
        json.writeValue("stance", object.stance);
        json.writeValue("direction", object.direction);
        json.writeObjectEnd();
    }

    @Override
    public MissionBriefingTarget read(Json json, JsonValue prop, Class type) {
        MissionBriefingTarget trigger = new MissionBriefingTarget();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        // A missing key gives the hard-coded unit name; stance falls back to "Idle" and direction
        // to 3 the same way.
        trigger.unitName = json.readValue("unitName", String.class, "mortenLannis", prop);
        trigger.stance = json.readValue("stance", String.class, "Idle", prop);
        trigger.direction = json.readValue("direction", Integer.class, 3, prop);
        return trigger;
    }
}
