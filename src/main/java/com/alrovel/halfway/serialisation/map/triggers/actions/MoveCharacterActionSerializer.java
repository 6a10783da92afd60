/*
 * Serializes a MoveCharacterAction as its class tag, its position, its unit index and its
 * direction, then reads those keys back into a new instance.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.MoveCharacterAction;
import com.alrovel.halfway.utils.IntVector2;

public class MoveCharacterActionSerializer implements Json.Serializer<MoveCharacterAction> {

    @Override
    public void write(Json json, MoveCharacterAction moveCharAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(MoveCharacterAction.class);
        json.writeValue("position", moveCharAction.position);
        json.writeValue("unitIndex", moveCharAction.unitIndex);
        // direction is always written, so files produced by this write method never depend on the
        // default used in read.
        json.writeValue("direction", moveCharAction.direction);

        json.writeObjectEnd();
    }

    @Override
    public MoveCharacterAction read(Json json, JsonValue jsonData, Class type) {
        MoveCharacterAction moveCharAction = new MoveCharacterAction();
        moveCharAction.position = json.readValue("position", IntVector2.class, jsonData);
        // unitIndex is read with no default, unlike direction.
        moveCharAction.unitIndex = json.readValue("unitIndex", Integer.class, jsonData);
        // When "direction" is missing the value 0 is used, so a file without a direction still
        // loads.
        moveCharAction.direction = json.readValue("direction", Integer.class, 0, jsonData);
        return moveCharAction;
    }
}
