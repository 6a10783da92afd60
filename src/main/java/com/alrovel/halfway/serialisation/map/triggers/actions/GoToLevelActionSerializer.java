/*
 * Saves a GoToLevelAction as a JSON object with its class tag, its position and the name of the
 * level file it points to, then rebuilds the action from those keys.
 */
package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.GoToLevelAction;
import com.alrovel.halfway.utils.IntVector2;

public class GoToLevelActionSerializer implements Json.Serializer<GoToLevelAction> {

    @Override
    public void write(Json json, GoToLevelAction goToLevelAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(GoToLevelAction.class);
        json.writeValue("position", goToLevelAction.position);
        json.writeValue("levelFile", goToLevelAction.levelFile);

        json.writeObjectEnd();
    }

    @Override
    public GoToLevelAction read(Json json, JsonValue jsonData, Class type) {
        GoToLevelAction goToLevelAction = new GoToLevelAction();
        goToLevelAction.position = json.readValue("position", IntVector2.class, jsonData);
        // levelFile has no default, so a missing "levelFile" key leaves it null on the new
        // instance.
        goToLevelAction.levelFile = json.readValue("levelFile", String.class, jsonData);
        return goToLevelAction;
    }
}
