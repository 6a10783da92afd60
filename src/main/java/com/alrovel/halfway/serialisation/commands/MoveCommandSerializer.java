/*
 * Stores a move command as the moving unit's id plus the destination x and y, and rebuilds it by
 * looking the unit up in Game.world and passing the same coordinates.
 */
package com.alrovel.halfway.serialisation.commands;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.commands.MoveCommand;

public class MoveCommandSerializer implements Json.Serializer<MoveCommand> {
    @Override
    public void write(Json json, MoveCommand object, Class knownType) {
        json.writeObjectStart();

        json.writeType(MoveCommand.class);
        json.writeValue("sourceId",object.source.getObjectId());
        json.writeValue("x",object.mX);
        json.writeValue("y",object.mY);

        json.writeObjectEnd();
    }

    @Override
    public MoveCommand read(Json json, JsonValue jsonData, Class type) {
        Unit source = Game.world.getUnitById(json.readValue("sourceId", Integer.class, jsonData));
        // Each value is read as an Integer and unboxed to int, so a missing "x" or "y" key gives
        // null and a NullPointerException.
        int x = json.readValue("x", Integer.class, jsonData);
        int y = json.readValue("y", Integer.class, jsonData);

        return new MoveCommand(source, x, y);
    }
}
