/*
 * Converts a RealTimeModeAction to and from a JSON object that holds only a class tag and the
 * action's position, for use as a libGDX Json serializer.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.RealTimeModeAction;
import com.alrovel.halfway.utils.IntVector2;

public class RealTimeModeActionSerializer implements Json.Serializer<RealTimeModeAction> {
    @Override
    public void write(Json json, RealTimeModeAction object, Class knownType) {
        json.writeObjectStart();
        // The class tag lets a polymorphic read pick this serializer; read itself never looks at
        // it.
        json.writeType(RealTimeModeAction.class);
        json.writeValue("position", object.position);
        json.writeObjectEnd();
    }

    @Override
    public RealTimeModeAction read(Json json, JsonValue data, Class type) {
        RealTimeModeAction action = new RealTimeModeAction();

        // When the "position" key is absent, readValue returns null and position is set to null.
        action.position = json.readValue("position", IntVector2.class, data);

        return action;
    }
}
