/*
 * Writes a FogArea as a class-tagged object whose area field is a list of IntVector2 cells, and
 * reads it back into a new FogArea.
 */
package com.alrovel.halfway.serialisation.map;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.utils.IntVector2;

public class FogAreaSerializer implements Json.Serializer<FogOfWar.FogArea> {


    public FogAreaSerializer() {
    }

    @Override
    public void write(Json json, FogOfWar.FogArea object, Class knownType) {
        json.writeObjectStart();
        json.writeType(FogOfWar.FogArea.class);
        // Giving Array and IntVector2 as the known types lets Json leave out class tags on the
        // list and on each cell.
        json.writeValue("area", object.area, Array.class, IntVector2.class);
        json.writeObjectEnd();
    }

    @Override
    public FogOfWar.FogArea read(Json json, JsonValue jsonData, Class type) {
        FogOfWar.FogArea obj = new FogOfWar.FogArea();
        // A missing area key yields an empty array, so area is never null after a read.
        obj.area = json.readValue("area", Array.class, IntVector2.class, new Array<IntVector2>(), jsonData);
        return obj;
    }
}
