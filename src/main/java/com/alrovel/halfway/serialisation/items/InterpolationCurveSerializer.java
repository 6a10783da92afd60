/*
 * Writes a curve as its id plus its range/value pairs under "curvePairs", and reads both back into
 * a new InterpolationCurve.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.utils.InterpolationCurve;

public class InterpolationCurveSerializer implements Json.Serializer<InterpolationCurve> {
    @Override
    public void write(Json json, InterpolationCurve object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("id", object.id);
        // The element type is given so that each pair goes through RangeValuePairSerializer; the
        // key "curvePairs" differs from the field name, so write and read must keep the same key.
        json.writeValue("curvePairs", object.rangeValuePairs, Array.class, InterpolationCurve.RangeValuePair.class);
        json.writeObjectEnd();
    }

    @Override
    public InterpolationCurve read(Json json, JsonValue jsonData, Class type) {
        InterpolationCurve interpolationCurve = new InterpolationCurve();

        interpolationCurve.id = json.readValue("id", String.class, jsonData);
        // The read array replaces the field as it stands; no sorting or check happens here, so the
        // pair order in the file is the order the curve gets.
        interpolationCurve.rangeValuePairs = json.readValue("curvePairs", Array.class, InterpolationCurve.RangeValuePair.class, jsonData);

        return interpolationCurve;
    }
}
