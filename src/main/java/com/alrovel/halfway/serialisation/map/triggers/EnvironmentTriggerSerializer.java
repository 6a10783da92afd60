/*
 * Serializes an EnvironmentTrigger to JSON with its position and map environment, and reads both
 * back into a new trigger.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.objects.triggers.misc.EnvironmentTrigger;
import com.alrovel.halfway.utils.IntVector2;

public class EnvironmentTriggerSerializer implements Json.Serializer<EnvironmentTrigger> {

    @Override
    public void write(Json json, EnvironmentTrigger object, Class knownType) {
        json.writeObjectStart();
        json.writeType(EnvironmentTrigger.class);
        json.writeValue("position", object.position);
        // The key is "environment" while the field is mapEnvironment; read uses the same key, so
        // renaming it on one side alone breaks loading.
        json.writeValue("environment", object.mapEnvironment);
        json.writeObjectEnd();
    }

    @Override
    public EnvironmentTrigger read(Json json, JsonValue prop, Class type) {
        EnvironmentTrigger trigger = new EnvironmentTrigger();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        // Json converts the stored value back using the declared Map.MapEnvironment class.
        trigger.mapEnvironment = json.readValue("environment", Map.MapEnvironment.class, prop);
        return trigger;
    }
}
