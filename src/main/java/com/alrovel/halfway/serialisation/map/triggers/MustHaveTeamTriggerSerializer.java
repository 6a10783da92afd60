/*
 * Writes a MustHaveTeamTrigger into map JSON as a class tag plus its position, and read rebuilds a
 * new trigger from the "position" key alone, so no other trigger state is written or restored
 * here.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.MustHaveTeamTrigger;
import com.alrovel.halfway.utils.IntVector2;

public class MustHaveTeamTriggerSerializer implements Json.Serializer<MustHaveTeamTrigger> {

    @Override
    public void write(Json json, MustHaveTeamTrigger object, Class knownType) {
        json.writeObjectStart();
        json.writeType(MustHaveTeamTrigger.class);
        json.writeValue("position", object.position);
        json.writeObjectEnd();
    }

    @Override
    public MustHaveTeamTrigger read(Json json, JsonValue prop, Class type) {
        MustHaveTeamTrigger trigger = new MustHaveTeamTrigger();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        return trigger;
    }
}
