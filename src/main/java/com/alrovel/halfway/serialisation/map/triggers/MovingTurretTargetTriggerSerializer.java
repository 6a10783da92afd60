/*
 * Converts a MovingTurretTargetTrigger to and from JSON, storing its position, its delay as a
 * float and a linked item index as an integer.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.MovingTurretTargetTrigger;
import com.alrovel.halfway.utils.IntVector2;

public class MovingTurretTargetTriggerSerializer implements Json.Serializer<MovingTurretTargetTrigger> {

    @Override
    public void write(Json json, MovingTurretTargetTrigger object, Class knownType) {
        json.writeObjectStart();
        json.writeType(MovingTurretTargetTrigger.class);
        json.writeValue("position", object.position);
        json.writeValue("delay", object.delay);
        // The index is stored under "linkedIndex" and read back through setLinkedItemIndex, so the
        // saved link is a plain number, not an object.
        json.writeValue("linkedIndex", object.getLinkedItemIndex());
        json.writeObjectEnd();
    }

    @Override
    public MovingTurretTargetTrigger read(Json json, JsonValue prop, Class type) {
        MovingTurretTargetTrigger trigger = new MovingTurretTargetTrigger();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        // Neither delay nor linkedIndex has a default; a missing key yields null.
        trigger.delay = json.readValue("delay", Float.class, prop);
        trigger.setLinkedItemIndex(json.readValue("linkedIndex", Integer.class, prop));
        return trigger;
    }
}
