/*
 * Saves and loads a UnitSet as formatted JSON through one lazily built Json instance. setupJson
 * registers UnitSetSerializer for the set and SuperAnimatedDrawableSerializer for the drawables
 * inside it. Both must be on the same Json, because the set serializer passes its animations map
 * back to that Json for conversion.
 */
package com.alrovel.halfway.serialisation.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.assets.UnitSet;
import com.alrovel.halfway.assets.drawable.SuperAnimatedDrawable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class UnitSetHandler {

    private static Json json;

    public static void saveUnitSetToFile(FileHandle fileHandle, UnitSet unitSet) {
        if (json==null) setupJson();
        String jsonString = json.toJson(unitSet);
        String formattedJson = json.prettyPrint(jsonString, 10000);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileHandle.file()))) {
            writer.write(formattedJson);
        } catch (IOException e) {
            // A write error is only printed, and the caller is not told the save failed.
            e.printStackTrace();
        }
    }

    public static UnitSet loadUnitSetFromFile(FileHandle fileHandle) {
        if (json==null) setupJson();
        // A missing file raises GdxRuntimeException with its path.
        if (fileHandle.exists()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileHandle.read()));
            UnitSet unitSet = json.fromJson(UnitSet.class, reader);
            return unitSet;
        } else {
            throw new GdxRuntimeException("UnitSetHandler couldn't find file: "+fileHandle.path());
        }
    }

    private static void setupJson() {
        json = new Json(JsonWriter.OutputType.json);
        json.setSerializer(SuperAnimatedDrawable.class, new SuperAnimatedDrawableSerializer());
        json.setSerializer(UnitSet.class, new UnitSetSerializer());
    }


}
