/*
 * Saves and loads a list of recorded unit action commands as JSON text, using one libGDX Json
 * instance that both directions share. Each public method builds that instance on first use, so
 * either can be called first. setupJson registers a serializer and a short class tag for each of
 * the four command types, so every entry in the list carries its own type. Three of those
 * serializers look units up in Game.world when reading, so the world must already hold units with
 * the saved ids before a recording is loaded.
 */
package com.alrovel.halfway.serialisation.commands;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.halfway.unitaction.ActionCommand;
import com.alrovel.halfway.unitaction.commands.AttackCommand;
import com.alrovel.halfway.unitaction.commands.InteractCommand;
import com.alrovel.halfway.unitaction.commands.MoveCommand;
import com.alrovel.halfway.unitaction.commands.WaitCommand;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class ActionRecordingHandler {

    /**
     * Stays null until the first save or load, then is built once by setupJson and reused by both
     * methods.
     */
    private static Json json;

    public static void saveActionRecordingToFile(FileHandle fileHandle, Array<ActionCommand> actionRecording){
        if (json == null){setupJson();}

        String commandRecordingString = json.toJson(actionRecording);
        // The second argument of prettyPrint is the width under which an object or array is kept
        // on one line, so with 10000 most command objects print on a single line.
        commandRecordingString = json.prettyPrint(commandRecordingString, 10000);

        // Missing parent folders are created first so the FileWriter can open the file; a write
        // error is only printed, so a failed save still returns normally.
        fileHandle.parent().mkdirs();
        try (BufferedWriter out = new BufferedWriter(new FileWriter(fileHandle.file()))) {
            out.write(commandRecordingString);
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    public static Array<ActionCommand> loadActionRecordingFromFile(FileHandle actionRecordingFile){
        if (json == null){setupJson();}

        BufferedReader in = new BufferedReader(new InputStreamReader(actionRecordingFile.read()));
        // The Array is raw, so the type of each entry comes from its class tag, such as
        // "MoveCommand", which selects the serializer registered for that class.
        return json.fromJson(Array.class, in);
    }

    private static void setupJson(){
        json = new Json(JsonWriter.OutputType.json);
        json.setSerializer(MoveCommand.class, new MoveCommandSerializer());
        json.setSerializer(AttackCommand.class, new AttackCommandSerializer());
        json.setSerializer(InteractCommand.class, new InteractCommandSerializer());
        json.setSerializer(WaitCommand.class, new WaitCommandSerializer());

        // These tags pair the names written by each serializer's writeType with their classes, so
        // the file holds short names and reading maps them back.
        json.addClassTag("WaitCommand", WaitCommand.class);
        json.addClassTag("MoveCommand", MoveCommand.class);
        json.addClassTag("AttackCommand", AttackCommand.class);
        json.addClassTag("InteractCommand", InteractCommand.class);
    }
}
