/*
 * Drives the debug console the way a player does in the first level: TAB opens it, each character
 * goes through the screen's input processor, and ENTER runs the line. The console is read back
 * through its last line, its history and its rows. The game is started once for the class, and
 * each test restarts the level and waits for the game screen and the turn-based move state, so
 * tests share one game but not level state. Work that touches the game runs through OnGLThread.
 * Effects that play out over frames, such as deaths or walking, are awaited from the test thread.
 */
package com.alrovel.halfway.ui.console;

import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.Play;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.SequenceState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.GameRenderer;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.screen.LevelSelectScreen;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.ScreenshotFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.alrovel.halfway.Play.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The console as a player uses it in the first level: TAB opens it, a typed line runs on ENTER. */
public class DebugConsoleTest {

    @BeforeClass
    public static void newGame() throws Throwable {
        Play.newGame();
    }

    @Before
    public void restartLevel() throws Throwable {
        OnGLThread.run(Game::restartLevel);
        // Restarting takes frames, so the test waits until the level is back in the player's move
        // state.
        await(() -> Game.halfway.getScreen() instanceof GameScreen
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
    }

    /** Types the line through the screen's input processor, opening the console first; returns its last line. */
    static String type(String line) {
        // The console is opened only when it is on no stage, so consecutive calls type into the
        // open console.
        if (Game.debugConsole.getStage() == null) Play.key(Keys.TAB);
        for (char c : line.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
        Play.key(Keys.ENTER);
        DebugConsole console = Game.debugConsole;
        // The lines form a ring: the newest one is at (start + count - 1) mod size. For example,
        // with start 5, count 10 and 128 lines, that is index 14.
        return console.lines.get((console.currentStartLineIndex + console.currentLineCount - 1) % console.lines.size).getText().toString();
    }

    static Unit squad(int i) {
        return Game.progress.getSquad().getMembers().get(i);
    }

    @Test(timeout = 60000)
    public void helpListsTheCommandsUpRecallsTheHistoryAndTabCloses() throws Throwable {
        OnGLThread.run(() -> {
            // The last line printed by "?" is the last command listed.
            assertEquals("loadAndPlay", type("?"));
            assertEquals("", type("save ?")); // the help's last line
            type("hideUI");
            type("showUI");
            Play.key(Keys.UP);
            // The first UP recalls "showUI", the second goes one further back to "hideUI".
            Play.key(Keys.UP);
            assertEquals("hideUI", Game.debugConsole.inputField.getText());
            // Running the recalled line hides the UI again; the next typed line restores it.
            Play.key(Keys.ENTER);
            assertFalse(GameRenderer.renderUI);
            type("showUI");
            Play.key(Keys.TAB);
            // The second TAB closes the console, which leaves nothing with keyboard focus.
            assertNull(Game.debugConsole.getStage().getKeyboardFocus());
        });
    }

    @Test(timeout = 60000)
    public void clearFoWRevealsTheSecondRoomWhoseEnemiesKillAllVisibleThenKills() throws Throwable {
        // The enemies are copied on the game thread before any are killed, so the waits below can
        // still check them.
        Array<Unit> enemies = OnGLThread.call(() -> new Array<Unit>(Game.world.getComputerUnits()));
        OnGLThread.run(() -> {
            type("killAllVisible");
            // Before the fog is cleared the first enemy is not visible, so "killAllVisible" leaves
            // it alive.
            assertTrue(enemies.first().alive);
            type("clearFoW");
            // After clearFoW, the fog value at (16, 3), in the second room, is 15.
            assertEquals(15, Game.world.getMap().getFogOfWar().getBit(16, 3));
            type("killAllVisible");
        });
        // Deaths play out over frames, so the test waits for both the first and last enemy to die.
        await(() -> !enemies.first().alive && !enemies.peek().alive);
    }

    @Test(timeout = 60000)
    public void aFullConsoleDropsItsOldestLineAndShowsTheNewestLast() throws Throwable {
        OnGLThread.run(() -> {
            type("?");
            for (int i = 0; i < 129; i++) Game.debugConsole.printLn("line " + i);
            SnapshotArray<Actor> rows = Game.debugConsole.consoleContent.getChildren();
            assertEquals("line 128", ((Label) rows.peek()).getText().toString());
            assertEquals("line 1", ((Label) rows.first()).getText().toString());
        });
    }

    @Test(timeout = 60000)
    public void cheatsSetTheAmmunitionAndTheRecycledEnergy() throws Throwable {
        OnGLThread.run(() -> {
            // The energy is read first, because the check is relative to whatever the level
            // started with.
            int energy = Game.progress.recycledEnergy;
            type("cashUp 100");
            assertEquals(energy + 100, Game.progress.recycledEnergy);
            type("setAmmo 1");
            assertEquals(1, Game.data.currentHumanUnit.getWeapon().currentAmmo);
            assertTrue(type("printTeam").contains("Samuel"));
        });
    }

    @Test(timeout = 60000)
    public void failMissionFinishLevelAndGoToLevelLeadOutOfTheLevel() throws Throwable {
        OnGLThread.run(() -> {
            type("finishLevel");
            assertTrue(Game.ui.leaveAreaPopup.hasParent());
            type("failMission");
            assertTrue(Game.ui.missionFailedMenuGroup.hasParent());
            type("goToLevel");
            assertTrue(Game.halfway.getScreen() instanceof LevelSelectScreen);
        });
    }

    @Test(timeout = 60000)
    public void saveWritesTheCharacterAndTheSquad() throws Throwable {
        // The target files are deleted in the finally block whether or not the saves succeed.
        FileHandle character = FileRedirector.getFile("characters/zzConsoleTest.unit");
        FileHandle squad = FileRedirector.getFile("squads/zzConsoleTest.json");
        try {
            OnGLThread.run(() -> {
                assertEquals("Samuel saved to zzConsoleTest.unit", type("save character zzConsoleTest.unit samuelLankford"));
                type("save squad zzConsoleTest.json");
                // A path into a folder that does not exist must report failure for both squads and
                // characters.
                assertTrue(type("save squad noSuchFolder/zzConsoleTest.json").startsWith("Failed to save file"));
                assertTrue(type("save character noSuchFolder/zzConsoleTest.unit").startsWith("Failed to save file"));
            });
            assertTrue(character.readString().contains("samuelLankford"));
            assertTrue(squad.readString().contains("mortenLannis"));
        } finally {
            character.delete();
            squad.delete();
        }
    }

    @Test(timeout = 60000)
    public void addGivesItemsAndLoadReplacesTheSelectedCharacterAndTheSquad() throws Throwable {
        OnGLThread.run(() -> {
            Unit morten = squad(0);
            // Backpack sizes are taken before the adds, as the checks below are relative to them.
            int items = morten.backpack.getItems().size, suits = squad(1).backpack.getItems().size;
            assertEquals("Medkit added for Morten", type("add item medkit02"));
            assertEquals("Basic Suit added for Samuel", type("add suit suit01 samuelLankford"));
            assertEquals(items + 1, morten.backpack.getItems().size);
            assertEquals(suits + 1, squad(1).backpack.getItems().size);

            type("load character mortenLannis.unit");
            assertNotSame(morten, squad(0));
            // The loaded character replaces the old unit on the map at tile (2, 3) and owns its
            // own backpack.
            assertSame(squad(0), Game.world.getUnitAt(2, 3));
            assertSame(squad(0), squad(0).backpack.owner);
            Unit samuel = squad(1);
            type("load squad start.json");
            assertNotSame(samuel, squad(1));
        });
    }

    @Test(timeout = 60000)
    public void hurtAndKillTheNamedCharacter() throws Throwable {
        OnGLThread.run(() -> {
            int health = squad(1).getCurrentHealth();
            type("hurt character samuelLankford 1");
            assertTrue(squad(1).getCurrentHealth() < health);
            type("kill character samuelLankford");
        });
        await(() -> !squad(1).alive);
    }

    /** The replay goes back to the player's state when its commands are played. */
    @Test(timeout = 90000)
    public void aRecordedWalkIsSavedAndReplayed() throws Throwable {
        try {
            // Recording starts, then the unit walks to (6, 4). The next call saves that walk and
            // returns the unit to (2, 3), so only the replay can bring it back to (6, 4).
            walkTo(6, 4, "startRecording");
            walkTo(2, 3, "saveRecording zzConsoleTest");
            OnGLThread.run(() -> type("loadAndPlay zzConsoleTest"));
            // The replay first enters the sequence state, then must end at (6, 4) back in the move
            // state.
            await(() -> Game.stateManager.getCurrentState() instanceof SequenceState);
            await(() -> squad(0).tileX == 6 && squad(0).tileY == 4
                    && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        } finally {
            FileRedirector.getFile("recording/zzConsoleTest").delete();
        }
    }

    /** Runs the command, closes the console and walks the selected unit to the tile. */
    private static void walkTo(int x, int y, String command) throws Throwable {
        OnGLThread.run(() -> {
            type(command);
            Play.key(Keys.TAB);
        });
        // The click must wait until the console has left the stage, or it would not reach the map.
        await(() -> !Game.debugConsole.hasParent());
        OnGLThread.run(() -> Play.clickTile(x, y));
        // The walk is complete only when the unit is on the tile and idle.
        await(() -> squad(0).tileX == x && squad(0).tileY == y && squad(0).isIdle());
    }

    @Test(timeout = 60000)
    public void addCharacterPutsTheHeroIntoTheSquadOnTheMap() throws Throwable {
        OnGLThread.run(() -> {
            // The reply ends in a space.
            assertEquals("Gina added to squad. ", type("add character ginaNia.unit"));
            assertEquals("ginaNia", squad(2).unitSetName);
            assertTrue(Game.world.getUnits().contains(squad(2), true));
        });
    }

    @Test(timeout = 60000)
    public void aScreenshotInReleaseModeLandsInTheProgramsFolder() throws Throwable {
        OnGLThread.run(() -> {
            FileRedirector.releaseMode = true;
            try {
                ScreenshotFactory.saveScreenshot();
            } finally {
                // Release mode is switched back off even if the save throws, so later tests use
                // the usual paths.
                FileRedirector.releaseMode = false;
            }
        });
        FileHandle folder = Gdx.files.local("screenshots");
        try {
            assertTrue(folder.list(".png").length > 0);
        } finally {
            folder.deleteDirectory();
        }
    }
}
