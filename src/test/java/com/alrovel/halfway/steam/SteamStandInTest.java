package com.alrovel.halfway.steam;

import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.Play;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.utils.FileRedirector;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new game started with -steam, on the Steam stand-in (pom: execution steam-standin). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SteamStandInTest {
    private static File store;

    @BeforeClass
    public static void newGameFromSteam() throws Throwable {
        // Without the property every test in the class is skipped rather than failed.
        Assume.assumeNotNull(System.getProperty("steam.standin.dir"));
        store = new File(System.getProperty("steam.standin.dir"));
        new File(store, "stats.properties").delete();
        new File(store, "cloud/.halfwayProgress.remote").delete();
        new FileHandle(new File(store, "workshop")).deleteDirectory();
        Play.newGame("-steam");
    }

    /**
     * Reads the stats file fresh on each call, so values written after an earlier read are seen.
     */
    private static Properties stats() throws Exception {
        Properties stats = new Properties();
        try (Reader in = new FileReader(new File(store, "stats.properties"))) {
            stats.load(in);
        }
        return stats;
    }

    @Test(timeout = 60000)
    public void aLevelStartSavesTheProgressToTheCloudWhereItLoadsFrom() throws Throwable {
        assertTrue(new File(store, "cloud/.halfwayProgress.remote").isFile());
        // The progress loaded back from the cloud must carry the same random seed as the running
        // game's progress.
        OnGLThread.run(() -> assertEquals(Game.progress.getRandomSeed(), GameProgressHandler.loadGameProgress().getRandomSeed()));
    }

    @Test(timeout = 60000)
    public void aWorkshopPublishRunsAgainInTheSameSession() throws Throwable {
        Array<Boolean> results = new Array<Boolean>();
        FileHandle zip = FileRedirector.getFile("mods").child("renamed-level.zip");
        for (int i = 1; i <= 2; i++) {
            OnGLThread.run(() -> Game.modificationsManager.publishSteamModification(zip, results::add));
            // A final copy of i is made so the lambda below can use it; the wait ends only once
            // this run's result has arrived.
            int published = i;
            Play.await(() -> results.size == published);
        }
        // Both publishes must report success, in order.
        assertEquals(new Array<Boolean>(new Boolean[] {true, true}), results);
    }

    @Test(timeout = 60000)
    public void anEnemyShotDeadUnlocksAnAchievementAndTheKillIsStoredAtExit() throws Throwable {
        // A lethal hit at full health from afar: HW_COMBAT_ONESHOT, stored at once; the kill count at exit.
        OnGLThread.run(() -> Game.world.getComputerUnits().first().receiveDamage(1000, Game.data.currentHumanUnit, false));
        assertEquals("true", stats().getProperty("achievement.HW_COMBAT_ONESHOT"));
        // Stopping the game thread triggers the exit path, after which the kill count must be in
        // the file.
        OnGLThread.stop();
        assertEquals("1", stats().getProperty("stat.HW_COMBAT_KILLS"));
    }
}
