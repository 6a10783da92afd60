/*
 * Converts an AttributeBuff to and from a JSON object with the keys attribute, amount and
 * duration. Write emits the keys in that order, and read passes the values back to the constructor
 * in the same order.
 */
package com.alrovel.halfway.serialisation.items.itemAttribute;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.item.buff.AttributeBuff;
import com.alrovel.halfway.objects.Unit;

public class AttributeBuffSerializer implements Json.Serializer<AttributeBuff> {

    public AttributeBuffSerializer() {
    }

    @Override
    public void write(Json json, AttributeBuff object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("attribute", object.getAttribute());
        json.writeValue("amount", object.getAmount());
        json.writeValue("duration", object.getDuration());
        json.writeObjectEnd();
    }

    @Override
    public AttributeBuff read(Json json, JsonValue jsonData, Class type) {
        // No default is given for any key, so a key missing from the file is read as null.
        return new AttributeBuff(json.readValue("attribute", Unit.UnitAttribute.class, jsonData),
                json.readValue("amount", Integer.class, jsonData),
                json.readValue("duration", Integer.class, jsonData));
    }
}
