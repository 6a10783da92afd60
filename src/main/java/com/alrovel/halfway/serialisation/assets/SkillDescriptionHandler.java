/*
 * Loads skill description texts from one JSON object into a map from key to text, using a lazily
 * built Json instance.
 */
package com.alrovel.halfway.serialisation.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SkillDescriptionHandler {

    private static Json json;

    public static ObjectMap<String, String> loadSkillDescriptionsFromFile(FileHandle fileHandle) {
        if (json==null) setupJson();
        BufferedReader reader = new BufferedReader(new InputStreamReader(fileHandle.read()));
        // Passing String.class as the element type makes every value in the object read as a
        // string.
        ObjectMap<String,String> rawData = json.fromJson(ObjectMap.class,String.class, reader);

        return rawData;
    }

    private static void setupJson() {
        json = new Json(JsonWriter.OutputType.json);
    }
}
