/*
 * Converts a GoToLevelAttribute to and from JSON: the target level string and the activation flag,
 * both read back under the same keys they were written with.
 */
package com.alrovel.halfway.serialisation.map.attributes;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.attributes.GoToLevelAttribute;

public class GoToLevelAttributeSerializer implements Json.Serializer<GoToLevelAttribute> {
    @Override
    public void write(Json json, GoToLevelAttribute goToLevelAttribute, Class c) {
        json.writeObjectStart();
        json.writeType(GoToLevelAttribute.class);
        json.writeValue("level", goToLevelAttribute.level);
        json.writeValue("activated", goToLevelAttribute.getActivated());
        json.writeObjectEnd();
    }

    @Override
    public GoToLevelAttribute read(Json json, JsonValue jsonData, Class c) {
        GoToLevelAttribute goToLevelAttribute = new GoToLevelAttribute();
        // level has no default, so it is null if the key is absent, while activated falls back to
        // true and is applied through setActivated.
        goToLevelAttribute.level = json.readValue("level", String.class, jsonData);
        goToLevelAttribute.setActivated(json.readValue("activated", Boolean.class, true, jsonData), false);
        return goToLevelAttribute;
    }
}
