/*
 * Reads and writes a single LevelPoint as a JSON object. The five values the constructor needs are
 * read without defaults. The remaining fields are set afterwards with fallbacks, so an entry may
 * leave out requiredCharacters, description, title and squadSize.
 */
package com.alrovel.halfway.serialisation.levelmap;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.ui.newUI.map.LevelPoint;
import com.alrovel.halfway.utils.IntVector2;

public class LevelPointSerializer implements Json.Serializer<LevelPoint> {
    @Override
    public void write(Json json, LevelPoint object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("id", object.id);
        json.writeValue("map", object.map);
        json.writeValue("description", object.description);
        json.writeValue("title", object.title);
        json.writeValue("connectsFrom", object.connectsFrom);
        // The type field is stored under the key levelType, which is the key read looks up.
        json.writeValue("levelType", object.type);
        json.writeValue("position", object.position);
        json.writeValue("squadSize", object.squadSize);
        json.writeValue("requiredCharacters", object.requiredCharacters);
        json.writeObjectEnd();
    }

    @Override
    public LevelPoint read(Json json, JsonValue jsonData, Class type) {
        // Arguments follow the constructor order (id, map, connectsFrom, position, levelType), not
        // the key order written above; keys are looked up by name, so file order does not matter.
        LevelPoint levelPoint = new LevelPoint(json.readValue("id", String.class, jsonData),
                json.readValue("map", String.class, jsonData),
                json.readValue("connectsFrom", String.class, jsonData),
                json.readValue("position", IntVector2.class, jsonData),
                json.readValue("levelType", LevelPoint.LevelType.class, jsonData)
                );
        levelPoint.requiredCharacters =
                json.readValue("requiredCharacters", Array.class, String.class, new Array<String>(), jsonData);
        levelPoint.description =
                json.readValue("description", String.class, "It's a level description", jsonData);
        levelPoint.title =
                json.readValue("title", String.class, "A level title", jsonData);

        levelPoint.squadSize =
                json.readValue("squadSize", Integer.class, 4, jsonData);
        return levelPoint;
    }
}
