/*
 * Writes a JumpSequenceAction as a JSON object with its class tag, its position, the name of its
 * linked spawn layer and a spawn-enemy flag, then restores them into a new instance.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.JumpSequenceAction;
import com.alrovel.halfway.utils.IntVector2;

public class JumpSequenceActionSerializer implements Json.Serializer<JumpSequenceAction> {

    @Override
    public void write(Json json, JumpSequenceAction jumpSequenceAction, Class knownType) {
        json.writeObjectStart();

        // The tag comes from the runtime class, so a subclass is tagged with its own name, but
        // read always creates a JumpSequenceAction.
        json.writeType(jumpSequenceAction.getClass());
        json.writeValue("position", jumpSequenceAction.position);
        // The linked layer name is saved under "spawnLayer" and is passed back through
        // setLinkedLayerName on read.
        json.writeValue("spawnLayer", jumpSequenceAction.getLinkedLayerName());
        json.writeValue("spawnEnemy", jumpSequenceAction.spawnEnemy);

        json.writeObjectEnd();
    }

    @Override
    public JumpSequenceAction read(Json json, JsonValue jsonData, Class type) {
        JumpSequenceAction jumpSequenceAction = new JumpSequenceAction();
        jumpSequenceAction.position = json.readValue("position", IntVector2.class, jsonData);
        jumpSequenceAction.setLinkedLayerName(json.readValue("spawnLayer", String.class, jsonData));
        jumpSequenceAction.spawnEnemy = json.readValue("spawnEnemy", Boolean.class, jsonData);
        return jumpSequenceAction;
    }
}
