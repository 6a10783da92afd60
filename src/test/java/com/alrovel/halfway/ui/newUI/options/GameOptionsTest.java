/*
 * Writes a settings file with values changed in every section, then loads it the way the
 * application does at start and checks where each value ends up. Before each test a fresh options
 * object gets non-default values and is saved to the settings path from FileRedirector; after each
 * test the file is deleted. The second test downgrades the controls section's revision number,
 * then checks that only that section falls back to defaults while the audio section keeps its
 * saved value.
 */
package com.alrovel.halfway.ui.newUI.options;

import com.alrovel.halfway.HalfwayApplicationConfiguration;
import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.audio.MasterVolume;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.options.GameOptions.Controls.Action;
import com.alrovel.halfway.utils.FileRedirector;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameOptionsTest {

    private final File settings = new File(FileRedirector.getFilePath("settings.json"));

    @Before
    public void saveChangedOptions() {
        // Tests are skipped where the native libraries are not available.
        OnGLThread.assumeNatives();
        GameOptions options = new GameOptions();
        // Each section gets one value that differs from its default, so loading it can be told
        // apart from falling back.
        options.video.enableTutorialPanels = false;
        options.audio.musicVolume = 40;
        options.controls.rebind(Action.Reload, Keys.T, Keys.SHIFT_LEFT);
        options.modifications.activate("someMod", true);
        options.misc.currentSaveGameSlot = 3;
        GameOptionsSerializer.saveGameOptionsDesktop(settings.getPath(), options);
        HalfwayApplicationConfiguration.setupExceptionHandler();
    }

    @After
    public void removeThem() {
        settings.delete();
    }

    @Test
    public void savedOptionsAreAppliedAtTheNextStart() {
        // No command-line arguments are passed, so only the saved file decides the options.
        HalfwayApplicationConfiguration.loadAndConfigureGameOptions(new String[0], new LwjglApplicationConfiguration());

        assertFalse(GameUI.enableTutorialPanels);
        // The saved music volume of 40 arrives as 0.4.
        assertEquals(0.4f, MasterVolume.musicVolume, 0.001f);
        assertTrue(Game.controls.getActions(Keys.T, Keys.SHIFT_LEFT).contains(Action.Reload, true));
        assertTrue(Game.modificationSettings.isActive("someMod"));
        assertEquals(3, GameProgressHandler.getCurrentSaveGameSlot());
    }

    @Test
    public void aSectionOfAnotherRevisionFallsBackToItsDefaults() throws Exception {
        String json = new String(Files.readAllBytes(settings.toPath()), "UTF-8");
        // Only the controls section's revision is changed to 1, which makes it count as another
        // revision.
        Files.write(settings.toPath(), json.replace("\"revision\": " + GameOptions.CONTROLS_REVISION, "\"revision\": 1").getBytes("UTF-8"));

        HalfwayApplicationConfiguration.loadAndConfigureGameOptions(new String[0], new LwjglApplicationConfiguration());

        // The controls fall back to their defaults, with Reload on R again, while the audio
        // section still loads its saved value.
        assertTrue(Game.controls.getActions(Keys.R, 0).contains(Action.Reload, true));
        assertEquals(0.4f, MasterVolume.musicVolume, 0.001f);
    }
}
