/*
 * Writes an interact command as its source unit id and its target's object id. Reading resolves
 * the source among the world's units but the target through the map's interaction owners.
 */
package com.alrovel.halfway.serialisation.commands;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.commands.InteractCommand;

public class InteractCommandSerializer implements Json.Serializer<InteractCommand> {
    @Override
    public void write(Json json, InteractCommand object, Class knownType) {
        json.writeObjectStart();

        json.writeType(InteractCommand.class);
        json.writeValue("sourceId",object.source.getObjectId());
        json.writeValue("targetId",object.target.getObjectId());

        json.writeObjectEnd();
    }

    @Override
    public InteractCommand read(Json json, JsonValue jsonData, Class type) {
        Unit source = Game.world.getUnitById(json.readValue("sourceId", Integer.class, jsonData));
        // The target is looked up on the map, not in the unit list, so the id written from
        // target.getObjectId() must be the id that the map gives its interaction owner.
        GameItem target = Game.world.getMap().getInteractionOwnerById(json.readValue("targetId", Integer.class, jsonData));

        return new InteractCommand(source, target);
    }
}
