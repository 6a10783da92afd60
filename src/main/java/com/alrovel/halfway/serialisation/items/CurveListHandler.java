/*
 * Saves and loads a CurveList as JSON through its own libGDX Json instance, which is built when
 * first needed. setupJson registers serializers for the list, for each curve and for each
 * range/value pair, so nesting in the file follows list, curve, pair. Either public method can be
 * called first, because both build the instance while it is still null.
 */
package com.alrovel.halfway.serialisation.items;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.game.weapon.CurveList;
import com.alrovel.halfway.utils.InterpolationCurve;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CurveListHandler {

    private static Json json;

    public static void saveCurveListToFile(FileHandle fileHandle, CurveList curveList){
        if (json == null){setupJson();}

        String levelString = json.toJson(curveList);
        // Most objects and arrays narrower than 10000 columns stay on one line in the
        // pretty-printed text.
        levelString = json.prettyPrint(levelString, 10000);

        // No parent folders are created here, so the directory must already exist; otherwise the
        // IOException is printed and nothing is written.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(fileHandle.file()))) {
            out.write(levelString);
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    public static CurveList loadCurveListFromFile(FileHandle curveListFile){
        if (json == null){setupJson();}

        BufferedReader in = new BufferedReader(new InputStreamReader(curveListFile.read()));
        return json.fromJson(CurveList.class, in);
    }

    private static void setupJson(){
        json = new Json(JsonWriter.OutputType.json);
        json.setSerializer(CurveList.class, new CurveListSerializer());
        json.setSerializer(InterpolationCurve.class, new InterpolationCurveSerializer());
        json.setSerializer(InterpolationCurve.RangeValuePair.class, new RangeValuePairSerializer());
        // A short tag is registered for curves only.
        json.addClassTag("InterpolationCurve", InterpolationCurve.class);
    }
}
