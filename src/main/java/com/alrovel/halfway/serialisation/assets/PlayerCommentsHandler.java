/*
 * Loads player comment texts from a JSON file into a two-level map that ends in string arrays,
 * using a lazily built Json instance.
 */
package com.alrovel.halfway.serialisation.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PlayerCommentsHandler {

    private static Json json;

    public static ObjectMap<String, ObjectMap<String, Array<String>>> loadPlayerCommentsFromFile(FileHandle fileHandle) {
        if (json==null) setupJson();
        BufferedReader reader = new BufferedReader(new InputStreamReader(fileHandle.read()));
        // Only the outer values get a declared type, ObjectMap. Inner values are built from the
        // JSON's own structure, so the declared generics hold only if the file nests that way.
        ObjectMap<String,ObjectMap<String,Array<String>>> rawData = json.fromJson(ObjectMap.class,ObjectMap.class, reader);

        return rawData;
    }

    private static void setupJson() {
        json = new Json(JsonWriter.OutputType.json);
    }
}
