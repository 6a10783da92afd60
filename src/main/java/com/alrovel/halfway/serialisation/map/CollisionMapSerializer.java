/*
 * Stores a CollisionMap as its width, its height and a 2D int array under collisionBits. On read
 * it builds a map of that size, then replaces its collisions with the stored array.
 */
package com.alrovel.halfway.serialisation.map;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.map.CollisionMap;

public class CollisionMapSerializer implements Json.Serializer<CollisionMap> {

    public CollisionMapSerializer() {
    }

    @Override
    public void write(Json json, CollisionMap object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("width", object.width);
        json.writeValue("height", object.height);
        json.writeValue("collisionBits", object.getCollisions());
        json.writeObjectEnd();
    }

    @Override
    public CollisionMap read(Json json, JsonValue jsonData, Class type) {
        CollisionMap obj = new CollisionMap(json.readValue("width", Integer.class, jsonData),
                json.readValue("height", Integer.class, jsonData));

        // The array is used as read; nothing here checks that its dimensions match width and
        // height.
        obj.setCollisions(json.readValue("collisionBits", int[][].class , jsonData));
        return obj;
    }
}
