/*
 * Writes a SkipPopupTrigger to map JSON as the class tag and its position only; read builds a
 * fresh trigger and restores just that position, so other fields come from the no-argument
 * constructor.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.SkipPopupTrigger;
import com.alrovel.halfway.utils.IntVector2;

public class SkipPopupTriggerSerializer implements Json.Serializer<SkipPopupTrigger> {

    @Override
    public void write(Json json, SkipPopupTrigger object, Class knownType) {
        json.writeObjectStart();
        json.writeType(SkipPopupTrigger.class);
        json.writeValue("position", object.position);
        json.writeObjectEnd();
    }

    @Override
    public SkipPopupTrigger read(Json json, JsonValue prop, Class type) {
        SkipPopupTrigger trigger = new SkipPopupTrigger();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        return trigger;
    }
}
