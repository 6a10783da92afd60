/*
 * Loads a JSON array of ProgressPack entries and returns a ProgressPackList. The list holds the
 * array plus a map from each pack's unlockAfter value to that pack. Like the level point loader,
 * it creates one static Json on first use and registers ProgressPackSerializer on it.
 */
package com.alrovel.halfway.serialisation.levelmap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.ui.newUI.map.ProgressPack;
import com.alrovel.halfway.ui.newUI.map.ProgressPackList;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ProgressPackListHandler {
    private static Json json;


    public static ProgressPackList loadProgressPackListFromFile(FileHandle fileHandle) {
        if (json == null) setupJson();

        BufferedReader reader = new BufferedReader((new InputStreamReader(fileHandle.read())));
        Array<ProgressPack> progressPackArray = json.fromJson(Array.class, ProgressPack.class, reader);

        ObjectMap<String, ProgressPack> progressPacksById = new ObjectMap<>();
        // The map is keyed by unlockAfter, so of two packs with the same unlockAfter only the
        // later one stays in packsById. ObjectMap rejects a null key, so a pack without
        // unlockAfter makes the load throw.
        for(ProgressPack levelPoint : progressPackArray) {
            progressPacksById.put(levelPoint.unlockAfter, levelPoint);
        }
        ProgressPackList progressPackList = new ProgressPackList();
        progressPackList.packs = progressPackArray;
        progressPackList.packsById = progressPacksById;
        return progressPackList;
    }

    private static void setupJson() {
        json = new Json(JsonWriter.OutputType.json);
        json.setSerializer(ProgressPack.class, new ProgressPackSerializer());
    }
}
