/*
 * Saves and loads a PlayerStartingPoint in map JSON with its position, unit number, stance and
 * facing direction, tagged with the PlayerStartingPoint class.
 */
package com.alrovel.halfway.serialisation.map.triggers;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.misc.PlayerStartingPoint;
import com.alrovel.halfway.utils.IntVector2;

public class PlayerStartingPointSerializer implements Json.Serializer<PlayerStartingPoint> {

    @Override
    public void write(Json json, PlayerStartingPoint object, Class knownType) {
        json.writeObjectStart();
        json.writeType(PlayerStartingPoint.class);
        json.writeValue("position", object.position);
        json.writeValue("unitNumber", object.unitNumber);
        json.writeValue("stance", object.stance);
        json.writeValue("direction", object.direction);
        json.writeObjectEnd();
    }

    @Override
    public PlayerStartingPoint read(Json json, JsonValue prop, Class type) {
        PlayerStartingPoint trigger = new PlayerStartingPoint();
        trigger.position = json.readValue("position", IntVector2.class, prop);
        // Unlike stance and direction, unitNumber has no default, so data without it yields null
        // here.
        trigger.unitNumber = json.readValue("unitNumber", Integer.class, prop);
        // Absent stance or direction keys fall back to "Idle" and 3, the same values used for
        // mission briefing targets.
        trigger.stance = json.readValue("stance", String.class, "Idle", prop);
        trigger.direction = json.readValue("direction", Integer.class, 3, prop);
        return trigger;
    }
}
