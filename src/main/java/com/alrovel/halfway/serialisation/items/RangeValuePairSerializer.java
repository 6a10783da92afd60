/*
 * Stores one range/value pair of an interpolation curve as two floats, and rebuilds it through the
 * pair's two-argument constructor with range first and value second.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.utils.InterpolationCurve;

public class RangeValuePairSerializer implements Json.Serializer<InterpolationCurve.RangeValuePair>{

    @Override
    public void write(Json json, InterpolationCurve.RangeValuePair object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("range", object.range);
        json.writeValue("value", object.value);
        json.writeObjectEnd();
    }

    @Override
    public InterpolationCurve.RangeValuePair read(Json json, JsonValue jsonData, Class type) {
        // The arguments follow the order of the constructor, so swapping the two reads would swap
        // range and value in every curve loaded.
        return new InterpolationCurve.RangeValuePair(
                json.readValue("range", Float.class, jsonData),
                json.readValue("value", Float.class, jsonData)
        );
    }
}
