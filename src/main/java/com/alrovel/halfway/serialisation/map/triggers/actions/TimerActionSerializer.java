/*
 * Converts a TimerAction to and from a JSON object carrying a class tag, its position and its wait
 * time, reading each field back under the key it was written with.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.TimerAction;
import com.alrovel.halfway.utils.IntVector2;

public class TimerActionSerializer implements Json.Serializer<TimerAction> {
    @Override
    public void write(Json json, TimerAction object, Class knownType) {
        json.writeObjectStart();
        json.writeType(TimerAction.class);
        json.writeValue("position", object.position);
        json.writeValue("waitTime", object.waitTime);
        json.writeObjectEnd();
    }

    @Override
    public TimerAction read(Json json, JsonValue data, Class type) {
        TimerAction action = new TimerAction();

        action.position = json.readValue("position", IntVector2.class, data);
        // Renaming "waitTime" here or in write alone would make this lookup miss the saved value.
        action.waitTime = json.readValue("waitTime", Float.class, data);

        return action;
    }
}
