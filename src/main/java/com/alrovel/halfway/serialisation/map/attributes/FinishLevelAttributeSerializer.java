/*
 * Converts a FinishLevelAttribute to and from JSON, storing only its activation flag. read builds
 * a new attribute and restores that flag through setActivated.
 */
package com.alrovel.halfway.serialisation.map.attributes;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.attributes.FinishLevelAttribute;

public class FinishLevelAttributeSerializer implements Json.Serializer<FinishLevelAttribute> {
    @Override
    public void write(Json json, FinishLevelAttribute finishLevelAttribute, Class c) {
        json.writeObjectStart();
        json.writeType(FinishLevelAttribute.class);
        json.writeValue("activated", finishLevelAttribute.getActivated());
        json.writeObjectEnd();
    }

    @Override
    public FinishLevelAttribute read(Json json, JsonValue jsonData, Class c) {
        FinishLevelAttribute finishLevelAttribute = new FinishLevelAttribute();
        // A missing activated key reads as true, so an attribute saved without it comes back with
        // activation set to true.
        finishLevelAttribute.setActivated(json.readValue("activated", Boolean.class, true, jsonData), false);
        return finishLevelAttribute;
    }
}
