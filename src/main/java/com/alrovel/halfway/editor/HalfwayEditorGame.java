/*
 * Runs the Halfway application as the editor, starting on an EditorScreen with no file so that the
 * last edited map is reopened. For AI coders each frame is guarded against exceptions, and the
 * first frame can save and play the last map.
 */
package com.alrovel.halfway.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.UncaughtExceptionHandler;
import com.alrovel.halfway.editor.ui.LeftPane;
import com.alrovel.halfway.editor.utils.SettingsUtil;
import com.alrovel.halfway.mods.ModificationsListener;
import com.alrovel.halfway.screen.Screen;
import com.alrovel.halfway.steam.SteamService;
import com.alrovel.halfway.utils.Configuration;

public class HalfwayEditorGame extends Halfway {
    boolean firstRenderFrame = true;

    public HalfwayEditorGame(ModificationsListener modificationsListener, SteamService steamService) {
        super(modificationsListener, steamService);
    }

    @Override
    public Screen getStartScreen() {
        return new EditorScreen(this, null);
    }

    @Override
    public void render() {
        if (Configuration.isAICoder()) {
            try {
                // Runs once per process. For the CP coder, when a saved last file still exists,
                // the first frame saves it and plays it. main clears the flag after an -editor
                // restart, so returning from a play does not start another one.
                if (firstRenderFrame) {
                    firstRenderFrame = false;

                    // AI TRICK : if it's CP coder and the last file exists - save and play!
                    if (Configuration.isCoder(Configuration.Coder.CP)
                            && SettingsUtil.lastFile != null) {
                        FileHandle lastFile = Gdx.files.internal(SettingsUtil.lastFile);
                        if (lastFile.exists()) {
                            LeftPane.saveAndPlay(true);
                        }
                    }
                }
                super.render();
            } catch (Exception e) {
                UncaughtExceptionHandler.tryPrintException(e);
            }
        } else {
            super.render();
        }
    }
}
