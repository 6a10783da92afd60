/*
 * Writes and reads the game's asset metadata as JSON through one lazily built Json instance.
 * Saving serialises what getAllMetaData returns. Loading parses the file into a raw ObjectMap and
 * hands it to the AssetMetaData constructor, so the two must agree on shape. saveMetaData saves
 * Game.assetMeta to the file FileRedirector.getModifyableFile returns for
 * lists/assetMetaData.json.
 */
package com.alrovel.halfway.serialisation.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.assets.meta.AssetMetaData;
import com.alrovel.halfway.assets.meta.PointMetaData;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.FileRedirector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetMetaDataHandler {
    private static Json json;

    public static void saveAssetMetaDataToFile(FileHandle fileHandle, AssetMetaData assetMetaData) {
        if (json==null) setupJson();
        String jsonString = json.toJson(assetMetaData.getAllMetaData());
        String formattedJson = json.prettyPrint(jsonString, 10000);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileHandle.file()))) {
            writer.write(formattedJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveMetaData() {
        saveAssetMetaDataToFile(FileRedirector.getModifyableFile("lists/assetMetaData.json"), Game.assetMeta);
    }

    public static AssetMetaData loadAssetMetaDataFromFile(FileHandle fileHandle) {
        if (json==null) setupJson();
        // A missing file raises GdxRuntimeException with its path.
        if (fileHandle.exists()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileHandle.read()));
            ObjectMap rawData = json.fromJson(ObjectMap.class, reader);
            return new AssetMetaData(rawData);
        } else {
            throw new GdxRuntimeException("UnitSetHandler couldn't find file: "+fileHandle.path());
        }
    }

    private static void setupJson() {
        json = new Json(JsonWriter.OutputType.json);
        // With these class tags, type fields in the JSON use the short names Point and Map instead
        // of full class names, both when writing and when reading. Files saved with them need the
        // same tags to load.
        json.addClassTag("Point", PointMetaData.class);
        json.addClassTag("Map", ObjectMap.class);
    }
}
