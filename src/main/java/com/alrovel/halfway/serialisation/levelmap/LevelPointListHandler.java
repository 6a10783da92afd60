/*
 * Loads a file holding a JSON array of LevelPoint entries and wraps it in a LevelPointList. The
 * list keeps both the array in file order and a lookup by id. One static Json instance, with
 * LevelPointSerializer registered, is created on the first load and reused by later loads.
 */
package com.alrovel.halfway.serialisation.levelmap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.ui.newUI.map.LevelPoint;
import com.alrovel.halfway.ui.newUI.map.LevelPointList;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LevelPointListHandler {

    /**
     * Null until the first call to the loader creates it.
     */
    private static Json json;


    public static LevelPointList loadLevelPointListFromFile(FileHandle fileHandle) {
        if (json == null) setupJson();

        BufferedReader reader = new BufferedReader((new InputStreamReader(fileHandle.read())));
        Array<LevelPoint> pointArray = json.fromJson(Array.class, LevelPoint.class, reader);
        ObjectMap<String, LevelPoint> levelPointsById = new ObjectMap<>();
        // When two points share an id, the later one in the file replaces the earlier one in the
        // map, while the array still holds both.
        for(LevelPoint point : pointArray) {
            levelPointsById.put(point.id, point);
        }
        LevelPointList levelPointList = new LevelPointList();
        levelPointList.levelPoints = pointArray;
        levelPointList.levelPointsById = levelPointsById;
        return levelPointList;
    }

    private static void setupJson() {
        json = new Json(JsonWriter.OutputType.json);
        json.setSerializer(LevelPoint.class, new LevelPointSerializer());
    }
}
