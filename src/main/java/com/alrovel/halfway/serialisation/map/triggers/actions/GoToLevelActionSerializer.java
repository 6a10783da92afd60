package com.alrovel.halfway.serialisation.map.triggers.actions;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.objects.triggers.actions.GoToLevelAction;
import com.alrovel.halfway.utils.IntVector2;

/**
 * Saves position and the target level file under "levelFile". The key must be the same on write
 * and read.
 */
public class GoToLevelActionSerializer implements Json.Serializer<GoToLevelAction> {

    @Override
    public void write(Json json, GoToLevelAction gtleAction, Class knownType) {
        json.writeObjectStart();

        json.writeType(GoToLevelAction.class);
        json.writeValue("position", gtleAction.position);
        json.writeValue("levelFile", gtleAction.levelFile);

        json.writeObjectEnd();
    }

    @Override
    public GoToLevelAction read(Json json, JsonValue jsonData, Class type) {
        GoToLevelAction gtleAction = new GoToLevelAction();
        gtleAction.position = json.readValue("position", IntVector2.class, jsonData);
        // No default is given, so a file lacking "levelFile" leaves levelFile null.
        gtleAction.levelFile = json.readValue("levelFile", String.class, jsonData);
        return gtleAction;
    }
}
