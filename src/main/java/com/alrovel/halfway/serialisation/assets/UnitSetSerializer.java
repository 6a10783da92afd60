/*
 * Maps a UnitSet to a JSON object holding its unit type and its drawables map, and builds it back
 * from that object.
 */
package com.alrovel.halfway.serialisation.assets;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.assets.UnitSet;
import com.alrovel.halfway.assets.drawable.SuperAnimatedDrawable;

public class UnitSetSerializer implements Json.Serializer<UnitSet> {

    @Override
    public void write(Json json, UnitSet unitSet, Class aClass) {

        json.writeObjectStart();
        json.writeValue("unitType", unitSet.getUnitType());
        json.writeValue("animations", unitSet.getDrawables());
        json.writeObjectEnd();
    }

    @Override
    public UnitSet read(Json json, JsonValue jsonValue, Class aClass) {
        UnitSet unitSet = new UnitSet(json.readValue("unitType", String.class, jsonValue));
        // Each value under animations is read as an array of SuperAnimatedDrawable, decoded by
        // whatever serializer the Json holds for that class. The raw cast lets the result pass to
        // setDrawables.
        unitSet.setDrawables((ObjectMap) json.readValue("animations", ObjectMap.class, SuperAnimatedDrawable[].class, jsonValue));
        return unitSet;
    }
}
