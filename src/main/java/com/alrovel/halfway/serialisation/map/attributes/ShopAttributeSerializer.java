/*
 * Converts a ShopAttribute to and from JSON with no fields. write emits only the type tag, and
 * read ignores the data and returns a new ShopAttribute.
 */
package com.alrovel.halfway.serialisation.map.attributes;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.attributes.ShopAttribute;

public class ShopAttributeSerializer implements Json.Serializer<ShopAttribute> {
    @Override
    public void write(Json json, ShopAttribute shopAttribute, Class c) {
        json.writeObjectStart();
        json.writeType(ShopAttribute.class);
        json.writeObjectEnd();
    }

    @Override
    public ShopAttribute read(Json json, JsonValue jsonData, Class c) {
        return new ShopAttribute();
    }
}
