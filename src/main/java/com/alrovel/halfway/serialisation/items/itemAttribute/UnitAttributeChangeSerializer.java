/*
 * Maps a UnitAttributeChange to a JSON object with attribute and amount keys and back again. It
 * writes no class tag, so any reader must already know the type, as the typed list in
 * StatChangeAttributeSerializer does.
 */
package com.alrovel.halfway.serialisation.items.itemAttribute;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.item.UnitAttributeChange;
import com.alrovel.halfway.objects.Unit;

public class UnitAttributeChangeSerializer implements Json.Serializer<UnitAttributeChange> {

    public UnitAttributeChangeSerializer() {
    }

    @Override
    public void write(Json json, UnitAttributeChange object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("attribute", object.getAttribute());
        json.writeValue("amount", object.getAmount());
        json.writeObjectEnd();
    }

    @Override
    public UnitAttributeChange read(Json json, JsonValue jsonData, Class type) {
        // Neither key has a default, so a missing key is read as null.
        return new UnitAttributeChange(json.readValue("attribute", Unit.UnitAttribute.class, jsonData),
                json.readValue("amount", Integer.class, jsonData));
    }
}
