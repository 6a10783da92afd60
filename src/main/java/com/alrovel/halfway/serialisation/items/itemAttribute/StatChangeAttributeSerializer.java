/*
 * Turns a StatChangeAttribute into a JSON object holding only its attributeChanges list, and
 * rebuilds the attribute from that list alone.
 */
package com.alrovel.halfway.serialisation.items.itemAttribute;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.item.UnitAttributeChange;
import com.alrovel.halfway.game.item.attributes.StatChangeAttribute;

public class StatChangeAttributeSerializer implements Json.Serializer<StatChangeAttribute> {

    public StatChangeAttributeSerializer() {
    }

    @Override
    public void write(Json json, StatChangeAttribute object, Class knownType) {
        json.writeObjectStart();
        // The class tag lets the object be recognised as a StatChangeAttribute when it is read
        // back through a field of a wider type.
        json.writeType(StatChangeAttribute.class);
        json.writeValue("attributeChanges", object.attributeChanges);
        json.writeObjectEnd();
    }

    @Override
    public StatChangeAttribute read(Json json, JsonValue jsonData, Class type) {
        // Passing UnitAttributeChange as the element class makes Json build typed entries instead
        // of untyped values.
        Array<UnitAttributeChange> statList = json.readValue("attributeChanges", Array.class, UnitAttributeChange.class, jsonData);
        return new StatChangeAttribute(statList);
    }
}
