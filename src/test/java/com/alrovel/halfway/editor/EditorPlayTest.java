/*
 * Drives the editor end to end: it launches HalfwayEditor, waits for the editor screen, builds an
 * 8 by 8 map and calls LeftPane.saveAndPlay twice. The first call has no file handle, and a save
 * dialog stubbed to return null, so the screen must stay on the editor. The second call comes
 * after a start trigger and a temporary file are set, and the game screen must open. The last
 * block checks the squad's start row and disposes the editor screen. The backup under backups/
 * must then load with the map width of 8.
 */
package com.alrovel.halfway.editor;

import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.ui.LeftPane;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.World;
import com.alrovel.halfway.map.TileLayer;
import com.alrovel.halfway.objects.triggers.TriggersList;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.serialisation.map.MapHandler2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditorPlayTest {

    private static Halfway editor() {
        return (Halfway) Gdx.app.getApplicationListener();
    }

    @Test(timeout = 180000)
    public void playRunsTheSavedMapInTheGameAndTheEditorBacksUpItsOwnMap() throws Throwable {
        OnGLThread.assumeNatives();
        HalfwayEditor.main(new String[0]);
        assertTrue(OnGLThread.await(() -> editor().getScreen() instanceof EditorScreen, 120));
        // The map file goes to the system temp directory, and its base name editorPlay matches the
        // backup read at the end.
        FileHandle file = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child("editorPlay.hmap");

        OnGLThread.run(() -> {
            Editor.editor.newMap(8, 8, TileLayer.DEFAULT);
            // Play on a map never saved, with the save dialog cancelled, plays nothing.
            FileChooserDesktop.instance = new FileChooserDesktop() {
                @Override
                public FileHandle getSaveFileDialog(String title, String name, String directory, String[] extensions) {
                    return null;
                }
            };
            LeftPane.saveAndPlay(false);
            assertTrue(editor().getScreen() instanceof EditorScreen);

            // A clone of the listed "Player Starting Point" trigger is added and moved to tile
            // (2,3). The squad's first member is later expected at row 3.
            Game.world.getMap().addTrigger(TriggersList.getTrigger("Player Starting Point").clone());
            Game.world.getMap().getTriggers().first().position.set(2, 3);
            // With a file handle set, the second saveAndPlay reaches the game screen even though
            // the dialog stub still returns null.
            Editor.editor.currentFileHandle = file;
            LeftPane.saveAndPlay(false);
        });
        assertTrue(OnGLThread.await(() -> editor().getScreen() instanceof GameScreen, 60));

        OnGLThread.run(() -> {
            assertEquals(3, Game.progress.getSquad().getMembers().first().tileY);
            // On the way back to the editor the backup is of the editor's map, not the game's.
            World played = Game.world;
            // Game.world is put back to the played world after dispose, so later reads of
            // Game.world see the world that was played.
            Editor.editorScreen.dispose();
            Game.world = played;
            // The width 8 is the one given to newMap(8, 8, ...) above, and the backup file carries
            // the suffix _1.
            assertEquals(8, MapHandler2.loadMap(Gdx.files.local("backups/editorPlay_1.hmap"), false).width);
        });
    }
}
