/*
 * Writes an attack command as a tagged JSON object holding its source and target unit ids and its
 * two stored rolls. Reading resolves both ids through Game.world and passes the saved rolls to the
 * constructor, so the rebuilt command carries the same roll values that were saved.
 */
package com.alrovel.halfway.serialisation.commands;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.commands.AttackCommand;

public class AttackCommandSerializer implements Json.Serializer<AttackCommand> {
    @Override
    public void write(Json json, AttackCommand object, Class knownType) {
        json.writeObjectStart();

        // The type tag comes first; for an entry in an untyped Array the reader needs it to pick
        // this serializer.
        json.writeType(AttackCommand.class);
        json.writeValue("sourceId",object.source.getObjectId());
        json.writeValue("targetId",object.target.getObjectId());
        json.writeValue("roll",object.roll);
        json.writeValue("retaliateRoll",object.retaliateRoll);

        json.writeObjectEnd();
    }

    @Override
    public AttackCommand read(Json json, JsonValue jsonData, Class type) {
        // Ids are resolved at read time, so both units must already exist in the world; what
        // happens for an unknown id depends on getUnitById.
        Unit source = Game.world.getUnitById(json.readValue("sourceId", Integer.class, jsonData));
        Unit target = Game.world.getUnitById(json.readValue("targetId", Integer.class, jsonData));
        int roll = json.readValue("roll", Integer.class, jsonData);
        int retaliateRoll = json.readValue("retaliateRoll", Integer.class, jsonData);

        return new AttackCommand(source, target, roll, retaliateRoll);
    }
}
