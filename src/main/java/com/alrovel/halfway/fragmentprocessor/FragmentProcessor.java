/*
 * Desktop tool that asks for a folder and writes fragments.list into it, with one line per .gmap
 * file found anywhere beneath it. create runs once the LWJGL application starts, opens the chooser
 * and passes the folder to processFolder. processFolder recurses depth first through subfolders
 * and writes each path prefixed by the chosen folder's own name.
 */
package com.alrovel.halfway.fragmentprocessor;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class FragmentProcessor {

    public static void main(String[] args) {
        LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
        cfg.title = "FragmentProcessor Processor";
        cfg.width = 48;
        cfg.height = 48;

        new LwjglApplication(new FragmentProcessorGame(), cfg);
    }

    public static class FragmentProcessorGame extends ApplicationAdapter {

        @Override
        public void create() {
            // Asks the macOS AWT file dialog to select folders instead of files.
            System.setProperty("apple.awt.fileDialogForDirectories", "true");
            FileHandle fragmentsFolder = FileChooserDesktop.instance.getOpenFileDialog("Choose fragments folder", "", new String[] {""});

            if (fragmentsFolder == null) {
                Gdx.app.exit();
                return;
            }
            // Elsewhere the dialog returns a file: its folder is the one chosen.
            if (!fragmentsFolder.isDirectory())
                fragmentsFolder = fragmentsFolder.parent();

            try {
                // The list file is created before the scan, so it shows up in the folder listing,
                // but its .list extension keeps it out of the output.
                FileHandle outputFile = Gdx.files.absolute(fragmentsFolder.path() + "/fragments.list");
                BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile.file()));
                processFolder(fragmentsFolder, writer, fragmentsFolder.name() + "/");
                writer.close();

            } catch (Exception e) {
                throw new GdxRuntimeException(e);
            }
        }

        /**
         * internalPath always ends with '/'. For example, a chosen folder 'frag' holding
         * 'a/b.gmap' yields the line 'frag/a/b.gmap'. The extension check is case sensitive, so
         * 'c.GMAP' is skipped.
         */
        void processFolder(FileHandle folder, BufferedWriter writer, String internalPath) throws IOException {
            for (FileHandle file : folder.list()) {
                if (file.isDirectory()) {
                    processFolder(file, writer, internalPath + file.name() + "/");
                } else {
                    if (file.extension().equals("gmap")) {
                        writer.write(internalPath + file.name());
                        writer.newLine();
                    }
                }
            }
        }
    }
}
