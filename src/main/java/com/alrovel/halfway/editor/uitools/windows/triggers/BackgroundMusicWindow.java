/*
 * Lets the editor choose the atmosphere and battle tracks of a BackgroundMusic trigger. Track
 * names are gathered once, when the window is built, from the entries of the modifiable "music"
 * folder, and both select boxes share that list. setTrigger selects the trigger's current tracks,
 * and the Ok button closes the window and copies the selected names back with updateTrigger.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.ModalWindow;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.audio.BackgroundMusic;
import com.alrovel.halfway.utils.FileRedirector;

public class BackgroundMusicWindow extends ModalWindow implements TriggerWindow {

    public BackgroundMusic backgroundMusic;
    public SelectBoxFlexible defaultMusic;
    public SelectBoxFlexible battleMusic;

    public BackgroundMusicWindow(ModalWindowStyle style) {
        super("Background Music Options", Align.left, style);
        setupWindow();
    }

    @Override
    public void setTrigger(Trigger t) {
        backgroundMusic = (BackgroundMusic) t;
        resetWindow();
    }

    @Override
    public void updateTrigger() {
        // Stores the track names, that is the file names listed at setup, not their indexes.
        backgroundMusic.defaultMusic = defaultMusic.getSelection();
        backgroundMusic.battleMusic = battleMusic.getSelection();
    }

    private void resetWindow() {
        // Selection is made by the stored track name, so it lines up with the file names gathered
        // in setupWindow.
        defaultMusic.setSelection(backgroundMusic.defaultMusic);
        battleMusic.setSelection(backgroundMusic.battleMusic);
    }

    private void setupWindow() {
        table = new Table();
        table.setWidth(200);
        table.pad(10);
        table.debug();

        Array<String> musicTracks_array = new Array<String>();
        FileHandle musicFileHandle = FileRedirector.getModifyableFile("music");
        // If the path is not a directory the list stays empty, and both boxes offer no tracks.
        if (musicFileHandle.isDirectory()) {
            FileHandle[] files = musicFileHandle.list();
            for (int i = 0; i < files.length; i++) {
                // Only the file name is listed, not the full path, and that name is the value
                // later stored in the trigger.
                musicTracks_array.add(files[i].name());
            }
        }
        // The folder is read only here, so files added after the window is built do not appear in
        // its boxes.
        String[] musicTracks = musicTracks_array.toArray(String.class);

        table.row().minWidth(100);
        table.add(UIFactory.newLabel("Atmosphere Track: ")).left();
        defaultMusic = UIFactory.newSelectBoxFlexible(musicTracks);
        table.add(defaultMusic).left();

        table.row().minWidth(100);
        table.add(UIFactory.newLabel("Battle Track: ")).left();
        battleMusic = UIFactory.newSelectBoxFlexible(musicTracks);
        table.add(battleMusic).left();

        // buttons
        table.row().center().padTop(10);
        Table buttonTable = new Table();
        table.add(buttonTable).colspan(2);

        TextButton okButton = UIFactory.newButton("Ok");
        okButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent changeEvent, Actor actor) {
                okClicked = true;
                remove();
                updateTrigger();
            }
        });
        buttonTable.add(okButton).center();

        add(table);
    }
}
