/*
 * Stores a TutorialTrigger in map JSON as its class tag and position, and read constructs a new
 * TutorialTrigger and sets only the position read back from the same key.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.TutorialTrigger;
import com.alrovel.halfway.utils.IntVector2;

public class TutorialTriggerSerializer implements Json.Serializer<TutorialTrigger> {

    @Override
    public void write(Json json, TutorialTrigger object, Class knownType) {
        json.writeObjectStart();
        json.writeType(TutorialTrigger.class);
        json.writeValue("position", object.position);
        json.writeObjectEnd();
    }

    @Override
    public TutorialTrigger read(Json json, JsonValue prop, Class type) {
        TutorialTrigger trigger = new TutorialTrigger();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        return trigger;
    }
}
