/*
 * Converts a DoorAttribute to and from JSON: its area rectangle, its interaction and activation
 * flags, its execution delay and the moveDownAfterExecution flag. Every written key is read back
 * under the same name, with defaults for all of them except area.
 */
package com.alrovel.halfway.serialisation.map.attributes;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.attributes.DoorAttribute;
import com.alrovel.halfway.utils.IntRectangle;

public class DoorAttributeSerializer implements Json.Serializer<DoorAttribute> {
    @Override
    public void write(Json json, DoorAttribute doorAttribute, Class c) {
        json.writeObjectStart();
        json.writeType(DoorAttribute.class);
        json.writeValue("area", doorAttribute.area);
        json.writeValue("showInteraction", doorAttribute.showInteraction);
        json.writeValue("activated", doorAttribute.getActivated());
        json.writeValue("executeDelay", doorAttribute.executeDelay);
        json.writeValue("moveDownAfterExecution", doorAttribute.moveDownAfterExecution);
        json.writeObjectEnd();
    }

    @Override
    public DoorAttribute read(Json json, JsonValue jsonData, Class c) {
        DoorAttribute doorAttribute = new DoorAttribute();
        // area has no default, so a file without it leaves area null.
        doorAttribute.area = json.readValue("area", IntRectangle.class, jsonData);
        // The fallbacks are showInteraction and activated true, executeDelay 0, and
        // moveDownAfterExecution false.
        doorAttribute.showInteraction = json.readValue("showInteraction", boolean.class, true, jsonData);
        doorAttribute.setActivated(json.readValue("activated", boolean.class, true, jsonData), false);
        doorAttribute.executeDelay = json.readValue("executeDelay", Float.class, 0f, jsonData);
        doorAttribute.moveDownAfterExecution = json.readValue("moveDownAfterExecution", Boolean.class, false, jsonData);
        return doorAttribute;
    }
}
