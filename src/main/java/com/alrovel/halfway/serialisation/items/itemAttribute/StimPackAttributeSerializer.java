/*
 * Saves a StimPackAttribute as two AttributeBuff lists, initialBuffs and onExpireBuffs, behind a
 * class tag. It rebuilds the attribute by reading both lists and passing them to the constructor
 * in that order.
 */
package com.alrovel.halfway.serialisation.items.itemAttribute;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.item.attributes.StimPackAttribute;
import com.alrovel.halfway.game.item.buff.AttributeBuff;

public class StimPackAttributeSerializer implements Json.Serializer<StimPackAttribute> {

    public StimPackAttributeSerializer() {
    }

    @Override
    public void write(Json json, StimPackAttribute object, Class knownType) {
        json.writeObjectStart();
        // The class tag lets a reader that expects a wider attribute type pick this concrete
        // class.
        json.writeType(StimPackAttribute.class);
        json.writeValue("initialBuffs", object.initialBuffs);
        json.writeValue("onExpireBuffs", object.onExpireBuffs);
        json.writeObjectEnd();
    }

    @Override
    public StimPackAttribute read(Json json, JsonValue jsonData, Class type) {
        Array<AttributeBuff> initialBuffs = json.readValue("initialBuffs", Array.class, AttributeBuff.class, jsonData);
        // The key must match the one written above; if it is missing, the result is null rather
        // than an empty array.
        Array<AttributeBuff> expireBuffs = json.readValue("onExpireBuffs", Array.class, AttributeBuff.class, jsonData);
        return new StimPackAttribute(initialBuffs, expireBuffs);
    }
}
