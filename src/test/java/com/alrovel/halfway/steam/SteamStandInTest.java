package com.alrovel.halfway.steam;

import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.Main;
import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.screen.NewMenuScreen;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.badlogic.gdx.Gdx;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs on the Steam stand-in (pom: execution steam-standin), the game started with -steam. */
public class SteamStandInTest {
    private static File store;

    @BeforeClass
    public static void startTheGameFromSteam() throws Throwable {
        OnGLThread.assumeNatives();
        Assume.assumeNotNull(System.getProperty("steam.standin.dir"));
        store = new File(System.getProperty("steam.standin.dir"));
        new File(store, "stats.properties").delete();
        new File(store, "cloud/.halfwayProgress.remote").delete();
        Main.main(new String[] {"-steam"});
        assertTrue(OnGLThread.await(() -> ((Halfway) Gdx.app.getApplicationListener()).getScreen() instanceof NewMenuScreen, 90));
    }

    @Test(timeout = 60000)
    public void progressIsSavedToAndLoadedFromTheCloud() throws Throwable {
        OnGLThread.run(() -> {
            // The menu saves nothing (a level does): the handler directly, slot 0.
            GameProgressHandler handler = new GameProgressHandler();
            handler.writeSaveGame(Game.progress, 0, "halfwayProgress");
            assertTrue(new File(store, "cloud/.halfwayProgress.remote").isFile());
            assertEquals(Game.progress.getRandomSeed(), handler.loadSaveGame(0, "halfwayProgress").getRandomSeed());
        });
    }

    @Test(timeout = 60000)
    public void anAchievementOfTheGameReachesTheStore() throws Throwable {
        OnGLThread.run(() -> Game.eventTracker.onFullGlobalInventory());
        Properties stats = new Properties();
        try (Reader in = new FileReader(new File(store, "stats.properties"))) {
            stats.load(in);
        }
        assertEquals("true", stats.getProperty("achievement." + Achievement.LOOT_HOARDER.steamApiName()));
    }
}
