/*
 * Writes a CurveList as one object whose "curves" field holds the list's curves. Reading decodes
 * that field as an array of InterpolationCurve and adds each curve to a new CurveList in file
 * order.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.weapon.CurveList;
import com.alrovel.halfway.utils.InterpolationCurve;

public class CurveListSerializer implements Json.Serializer<CurveList> {
    @Override
    public void write(Json json, CurveList object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("curves", object.getCurves());
        json.writeObjectEnd();
    }

    @Override
    public CurveList read(Json json, JsonValue jsonData, Class type) {
        CurveList tmpList = new CurveList();

        // The element class is given, so each entry goes through InterpolationCurveSerializer even
        // when it carries no tag; a missing "curves" key leaves cl null and the loop throws.
        Array<InterpolationCurve> cl = json.readValue("curves", Array.class, InterpolationCurve.class, jsonData);
        for (InterpolationCurve ic : cl){
            tmpList.addCurve(ic);
        }

        return tmpList;
    }
}
