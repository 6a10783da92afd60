/*
 * Saves and loads a GameBalancing as formatted JSON, with GameBalancingSerializer deciding how its
 * fields are mapped. Both public methods build one shared Json instance on first use, so the
 * serializer is registered before any conversion, whichever method runs first.
 */
package com.alrovel.halfway.serialisation;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.game.GameBalancing;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class GameBalancingHandler {
    private static Json json;

    public static void saveGameBalancingToFile(FileHandle fileHandle, GameBalancing gameBalancing) {
        if (json==null) setupJson();
        String jsonString = json.toJson(gameBalancing);
        // The 10000 argument is the pretty printer's single-line width, so objects and arrays that
        // fit within it stay on one line.
        String formattedJson = json.prettyPrint(jsonString, 10000);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileHandle.file()))) {
            writer.write(formattedJson);
        } catch (IOException e) {
            // A failed write is only printed here, and the method returns normally without telling
            // the caller.
            e.printStackTrace();
        }
    }

    public static GameBalancing loadGameBalancingFromFile(FileHandle fileHandle) {
        if (json==null) setupJson();
        BufferedReader reader = new BufferedReader(new InputStreamReader(fileHandle.read()));
        GameBalancing gameBalancing = json.fromJson(GameBalancing.class, reader);
        return gameBalancing;
    }

    private static void setupJson() {
        json = new Json(JsonWriter.OutputType.json);
        json.setSerializer(GameBalancing.class, new GameBalancingSerializer());
    }
}
