/*
 * Loads tutorial texts from a JSON array of strings and wraps them in a new TutorialTextList,
 * using a lazily built Json instance.
 */
package com.alrovel.halfway.serialisation.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.texts.TutorialTextList;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TutorialTextListHandler {

    private static Json json;

    public static TutorialTextList loadTutorialTextFromFile(FileHandle fileHandle) {
        if (json==null) setupJson();
        BufferedReader reader = new BufferedReader(new InputStreamReader(fileHandle.read()));
        // Array.class with String.class as the element type reads each array entry as a string.
        // The resulting Array is assigned to the list as it is.
        Array<String> rawData = json.fromJson(Array.class,String.class, reader);
        TutorialTextList tutorialTextList = new TutorialTextList();
        tutorialTextList.tutorialTexts = rawData;
        return tutorialTextList;
    }

    private static void setupJson() {
        json = new Json(JsonWriter.OutputType.json);
    }
}
