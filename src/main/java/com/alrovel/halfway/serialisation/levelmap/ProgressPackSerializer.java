/*
 * Serialises a ProgressPack as five named fields: the unlockAfter id, the unlockIds and
 * availableIds string lists, and the homebase and menuMap names. Reading creates an empty pack and
 * fills each field by key.
 */
package com.alrovel.halfway.serialisation.levelmap;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.ui.newUI.map.ProgressPack;

public class ProgressPackSerializer implements Json.Serializer<ProgressPack> {

    @Override
    public void write(Json json, ProgressPack object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("unlockAfter", object.unlockAfter);
        json.writeValue("unlockIds", object.unlockIds);
        json.writeValue("availableIds", object.availableIds);
        json.writeValue("homebase", object.homebase);
        json.writeValue("menuMap", object.menuMap);
        json.writeObjectEnd();
    }

    @Override
    public ProgressPack read(Json json, JsonValue jsonData, Class type) {
        ProgressPack pack = new ProgressPack();
        // None of these reads has a default, so an absent key leaves its field null. The list
        // fields then end up null rather than empty, unlike requiredCharacters in
        // LevelPointSerializer.
        pack.unlockAfter = json.readValue("unlockAfter", String.class, jsonData);
        pack.unlockIds =
                json.readValue("unlockIds", Array.class, String.class, jsonData);
        pack.availableIds =
                json.readValue("availableIds", Array.class, String.class, jsonData);
        pack.homebase = json.readValue("homebase", String.class, jsonData);
        pack.menuMap = json.readValue("menuMap", String.class, jsonData);
        return pack;

    }
}
