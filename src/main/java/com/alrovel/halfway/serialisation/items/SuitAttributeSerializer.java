/*
 * Stores a suit attribute as the unit attribute it changes plus the amount, and rebuilds it
 * through the two-argument constructor with the attribute first.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.suit.SuitAttribute;
import com.alrovel.halfway.objects.Unit;

public class SuitAttributeSerializer implements Json.Serializer<SuitAttribute> {
    @Override
    public void write(Json json, SuitAttribute object, Class knownType) {
        json.writeObjectStart();
        // The attribute is a Unit.UnitAttribute enum, which libGDX writes by constant name, so
        // renaming a constant breaks reading of files saved before the rename.
        json.writeValue("attribute", object.getAttribute());
        json.writeValue("amount", object.getAmount());
        json.writeObjectEnd();
    }

    @Override
    public SuitAttribute read(Json json, JsonValue jsonData, Class type) {
        return new SuitAttribute(
                json.readValue("attribute", Unit.UnitAttribute.class, jsonData),
                json.readValue("amount", Integer.class, jsonData)
        );
    }
}
