/*
 * Converts an AreaSwitchTrigger to and from a JSON object in map data through the libGDX Json
 * serializer hook. write emits a class tag plus position, squad flag, area and activated state,
 * and read rebuilds the trigger by key name, so each key string must match between the two
 * methods.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.AreaSwitchTrigger;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.IntVector2;

public class AreaSwitchTriggerSerializer implements Json.Serializer<AreaSwitchTrigger> {

    @Override
    public void write(Json json, AreaSwitchTrigger object, Class knownType) {
        json.writeObjectStart();
        // Tags with the runtime class rather than a fixed one, so a subclass instance is labelled
        // with its own type.
        json.writeType(object.getClass());
        json.writeValue("position", object.position);
        json.writeValue("entireSquad", object.entireSquad);
        json.writeValue("area", object.getArea());
        json.writeValue("activated", object.getActivated());
        json.writeObjectEnd();
    }

    @Override
    public AreaSwitchTrigger read(Json json, JsonValue prop, Class type) {
        AreaSwitchTrigger trigger = new AreaSwitchTrigger();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        trigger.entireSquad = json.readValue("entireSquad", Boolean.class, prop);
        trigger.setArea(json.readValue("area", IntRectangle.class, prop));
        // A missing "activated" key yields true instead of null.
        trigger.setActivated(json.readValue("activated", Boolean.class, true, prop));
        return trigger;
    }
}
