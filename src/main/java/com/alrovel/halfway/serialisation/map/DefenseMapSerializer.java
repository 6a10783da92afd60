/*
 * Stores a DefenseMap as width, height and an int[][] under defenseBits. Width and height go to
 * the constructor, and the stored array is assigned directly to the public defense field after
 * construction.
 */
package com.alrovel.halfway.serialisation.map;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.map.DefenseMap;

public class DefenseMapSerializer implements Json.Serializer<DefenseMap> {

    public DefenseMapSerializer() {
    }

    @Override
    public void write(Json json, DefenseMap object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("width", object.width);
        json.writeValue("height", object.height);
        json.writeValue("defenseBits", object.defense);
        json.writeObjectEnd();
    }

    @Override
    public DefenseMap read(Json json, JsonValue jsonData, Class type) {
        DefenseMap obj = new DefenseMap(json.readValue("width", Integer.class, jsonData),
                json.readValue("height", Integer.class, jsonData));

        // If the defenseBits key is missing, defense is set to null.
        obj.defense = json.readValue("defenseBits", int[][].class , jsonData);
        return obj;
    }
}
