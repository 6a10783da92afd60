package com.alrovel.halfway;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.screen.NewMenuScreen;
import com.badlogic.gdx.Gdx;
import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GameStartTest {

    /** Starts the game as the README does, with the options given, and waits for its main menu. */
    public static void startToMenu(String... args) throws Throwable {
        OnGLThread.assumeNatives();
        Main.main(args);
        assertTrue(OnGLThread.await(() -> ((Halfway) Gdx.app.getApplicationListener()).getScreen() instanceof NewMenuScreen, 90));
    }

    @Test(timeout = 120000)
    public void theGameStartsAndReachesTheMainMenu() throws Throwable {
        startToMenu();
        OnGLThread.run(() -> {
            // The atlas was packed at start, nine-patches with their splits.
            assertNotNull(Game.assets.getRegion("boxBorder").splits);
            assertNotNull(Game.items.getItemClone("medkit01"));
            assertNotNull(Game.ui);
        });
    }
}
