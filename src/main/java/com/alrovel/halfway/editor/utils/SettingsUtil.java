/*
 * Stores the editor's last opened file path in editor-settings.txt and reads it back into the
 * static lastFile. writeSettings records the current editor file and then calls readSettings, so
 * lastFile matches what was just written. readSettings falls back to a default level path when no
 * usable entry is found.
 */
package com.alrovel.halfway.editor.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.utils.FileRedirector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class SettingsUtil {

    public static String lastFile;

    public static void writeSettings() {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(Gdx.files.internal("editor-settings.txt").file()));

            writer.write("# Last file loaded.");
            writer.newLine();

            writer.write("lastFile " + Editor.editor.currentFileHandle.path());
            writer.flush();
            writer.close();

            readSettings();

        } catch (Exception e){
            throw new GdxRuntimeException(e);
        }
    }

    public static void readSettings(){
        FileHandle fileHandle = Gdx.files.internal("editor-settings.txt");
        // Cleared first so that a file with no lastFile line ends up with the default from the
        // finally block.
        lastFile = null;

        try {
            if (fileHandle.exists()) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(fileHandle.read()));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("#"))
                        continue;

                    // If several lines match, the last one wins. The text after the single space
                    // is taken as is, so 'lastFile a b' yields 'a b'.
                    if (line.startsWith("lastFile ")) {
                        lastFile = line.substring("lastFile ".length());
                    }
                }
                reader.close();
            }
        } catch (Exception e) {
            throw new GdxRuntimeException(e);

        } finally {
            // Also runs when reading throws, so lastFile holds the default before the exception
            // propagates.
            if (lastFile == null) {
                lastFile = FileRedirector.getFilePath("levels/tutorial01.hmap");
            }
        }
    }
}
