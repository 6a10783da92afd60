/*
 * Saves a wait command as its wait time alone and rebuilds it from that float; unlike the other
 * command serializers it needs no world lookup.
 */
package com.alrovel.halfway.serialisation.commands;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.unitaction.commands.WaitCommand;

public class WaitCommandSerializer implements Json.Serializer<WaitCommand> {
    @Override
    public void write(Json json, WaitCommand object, Class knownType) {
        json.writeObjectStart();

        json.writeType(WaitCommand.class);
        json.writeValue("waitTime",object.waitTime);

        json.writeObjectEnd();
    }

    @Override
    public WaitCommand read(Json json, JsonValue jsonData, Class type) {
        // The value is read as a Float and unboxed, so a missing "waitTime" key throws a
        // NullPointerException.
        float waitTime = json.readValue("waitTime", Float.class, jsonData);

        return new WaitCommand(waitTime);
    }
}
