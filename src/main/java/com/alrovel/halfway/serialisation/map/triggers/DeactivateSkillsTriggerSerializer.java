/*
 * Writes a DeactivateSkillsTrigger as a JSON object containing only the class tag and its
 * position. read creates a fresh trigger and restores it from the "position" key alone, so any
 * other field keeps whatever the no-argument constructor sets.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.DeactivateSkillsTrigger;
import com.alrovel.halfway.utils.IntVector2;

public class DeactivateSkillsTriggerSerializer implements Json.Serializer<DeactivateSkillsTrigger> {

    @Override
    public void write(Json json, DeactivateSkillsTrigger object, Class knownType) {
        json.writeObjectStart();
        json.writeType(DeactivateSkillsTrigger.class);
        json.writeValue("position", object.position);
        json.writeObjectEnd();
    }

    @Override
    public DeactivateSkillsTrigger read(Json json, JsonValue prop, Class type) {
        DeactivateSkillsTrigger trigger = new DeactivateSkillsTrigger();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        return trigger;
    }
}
