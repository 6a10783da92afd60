/*
 * Stores a HomebaseTrigger in map JSON as its class tag and position, and read rebuilds a new
 * trigger from that position only; every other field keeps whatever the no-argument constructor
 * sets.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.HomebaseTrigger;
import com.alrovel.halfway.utils.IntVector2;

public class HomebaseTriggerSerializer implements Json.Serializer<HomebaseTrigger> {

    @Override
    public void write(Json json, HomebaseTrigger object, Class knownType) {
        json.writeObjectStart();
        json.writeType(HomebaseTrigger.class);
        json.writeValue("position", object.position);
        json.writeObjectEnd();
    }

    @Override
    public HomebaseTrigger read(Json json, JsonValue prop, Class type) {
        HomebaseTrigger trigger = new HomebaseTrigger();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        return trigger;
    }
}
