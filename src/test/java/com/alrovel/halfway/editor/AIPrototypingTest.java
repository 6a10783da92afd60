/*
 * Tests the AI prototyping screen, reached from the editor, and the debug pane drawn over it.
 * Setup starts the editor and loads a temporary copy of the first level. It then calls
 * `LeftPane.saveAndPlay(true)` and keeps the screen that results in `screen`. The tests share that
 * screen, its world and the pane's toggles, so they run in name order (a to e). Later tests use
 * the units and the toggle states that earlier ones leave. Pane widgets are found by their exact
 * label text and clicked through `Play.clickActor`. Every step that touches the game runs inside
 * `OnGLThread.run`.
 */
package com.alrovel.halfway.editor;

import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.Play;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIUnitArchetypes.Archetype;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.ui.LeftPane;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.InteractionsButton;
import com.alrovel.halfway.utils.FileRedirector;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.util.Arrays;

import static com.alrovel.halfway.Play.await;
import static org.junit.Assert.*;

/** The AI prototyping screen on the first level, opened from the editor as the AI coder's first frame does, and its pane. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AIPrototypingTest {
    /**
     * Set once in setup and shared by every test; nothing resets it between them.
     */
    private static AIEditorPrototypingScreen screen;

    @BeforeClass
    public static void openTheScreen() throws Throwable {
        OnGLThread.assumeNatives();
        // As a new user: no pane settings saved yet.
        new File(System.getProperty("user.home"), ".halfway/0.0.1/ai_debugsettings.json").delete();
        HalfwayEditor.main(new String[0]);
        // The editor starts asynchronously, so the map can only be loaded once `Game.halfway`
        // exists and shows an `EditorScreen`; 120 is the limit passed to `await`.
        assertTrue(OnGLThread.await(() -> Game.halfway != null && Game.halfway.getScreen() instanceof EditorScreen, 120));
        OnGLThread.run(() -> {
            // A copy: the screen plays the map as saved.
            FileHandle copy = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child("aiLevel.hmap");
            FileRedirector.getFile("levels/01_WakeUpCall_a.hmap").copyTo(copy);
            Editor.editor.loadMap(copy);
            // The cast just below relies on this call having already switched `Game.halfway` to
            // the prototyping screen inside the same GL run.
            LeftPane.saveAndPlay(true);
            screen = (AIEditorPrototypingScreen) Game.halfway.getScreen();
        });
    }

    /** The root of the pane's stage, the first of the screen's input processors. */
    private static Group pane() {
        // Relies on the pane's `Stage` being the first processor of the input multiplexer; any
        // other order makes these casts throw.
        return ((Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().first()).getRoot();
    }

    /** Clicks the pane's n-th widget labelled so. */
    private static void click(String text, int n) {
        // Matches are gathered depth-first in child order, so `n` counts labels with the same text
        // in that order. `get(n)` throws if fewer than `n + 1` exist.
        Array<Actor> found = new Array<Actor>();
        collect(pane(), text, found);
        Play.clickActor(found.get(n));
    }

    private static void collect(Group group, String text, Array<Actor> found) {
        for (Actor a : group.getChildren()) {
            // The comparison is exact, so the pane's leading spaces are part of the text: `"
            // Human"` does not match `"Human"`.
            if (a instanceof Label && ((Label) a).getText().toString().equals(text)) found.add(a);
            if (a instanceof Group) collect((Group) a, text, found);
        }
    }

    private static void hover(int tileX, int tileY) {
        // Selects the unit by tile rather than by screen position, so the later "selected Unit"
        // buttons act on that tile's unit.
        screen.setMouseOverUnitFromTile(tileX, tileY);
    }

    @Test(timeout = 60000)
    public void aSettingsSavedWhenTheScreenPausesAreReadBack() throws Throwable {
        OnGLThread.run(() -> {
            // Turns on map annotation, picks the first " Human" choice (the influence map faction)
            // and zooms in once. `pause()` should save all three.
            click(" Annotate Map", 0);
            click(" Human", 0);
            click(" + ", 0);
            assertTrue(AI.instance().getBoolean("AnnotateMap", false));
            // The zoom setting is written as soon as it changes, before any pause, and must
            // already equal the screen's zoom.
            assertEquals(screen.getZoomLevel(), AI.instance().getFloat("AIPrototypeScreen.ZoomLevel", 0), 0);
            screen.pause();
            // Overwriting the in-memory values means only a reload from what `pause()` saved can
            // bring back `true` and faction 1.
            AI.instance().setBoolean("AnnotateMap", false);
            AI.instance().setInteger("InfluenceMapFaction", 0);
            AI.instance().readConfiguration();
            assertTrue(AI.instance().getBoolean("AnnotateMap", false));
            assertEquals(1, AI.instance().getInteger("InfluenceMapFaction", 0));
        });
    }

    @Test(timeout = 60000)
    public void bUnitsAreCreatedOnMapClickWithTheArchetypeAndFaction() throws Throwable {
        OnGLThread.run(() -> {
            // The archetype is chosen before creation is switched on, so the first unit placed is
            // a Tank.
            screen.aiUI.archetypeSelection.setSelection("Tank");
            click(" Create unit on map click", 0);
        });
        // The next frame stops the game's own state from acting on clicks.
        Thread.sleep(500);
        OnGLThread.run(() -> {
            // No faction has been picked yet for creation, and this unit at (12, 2) ends up among
            // the computer units. The second " Human" widget switches creation to humans for (13,
            // 2). " Alien" and a second toggle click then turn both settings off again, which test
            // e relies on when it clicks the toggle only once.
            Play.clickTile(12, 2);
            click(" Human", 1);
            Play.clickTile(13, 2);
            click(" Alien", 1);
            click(" Create unit on map click", 0);
            // `peek()` returns the last element of a libGDX `Array`, so these are the units just
            // created.
            Unit computer = Game.world.getComputerUnits().peek(), human = Game.world.getUnits().peek();
            assertEquals(12, computer.tileX);
            assertEquals(Archetype.Tank, computer.getArchetype());
            assertEquals(Unit.Faction.Human, human.faction);
            assertEquals(13, human.tileX);
        });
    }

    @Test(timeout = 60000)
    public void cAnArchetypeWeaponOrItemGoesToTheSelectedUnitOrToAllOfTheFaction() throws Throwable {
        OnGLThread.run(() -> {
            // Needs at least two computer units. Only `selected` is hovered, so "selected Unit"
            // must leave `other` as it is.
            Unit selected = Game.world.getComputerUnits().first(), other = Game.world.getComputerUnits().get(1);
            Weapon weapon = other.getWeapon();
            hover(selected.tileX, selected.tileY);
            screen.aiUI.archetypeSelection.setSelection("Sniper");
            click("selected Unit", 0);
            assertEquals(Archetype.Sniper, selected.getArchetype());
            assertEquals(Archetype.Standard, other.getArchetype());
            // The first "all Units" button sets the archetype for the whole faction. The second
            // gives a new weapon, checked by identity against the one held before.
            click("all Units", 0);
            assertEquals(Archetype.Sniper, other.getArchetype());
            click("all Units", 1);
            assertNotSame(weapon, other.getWeapon());
            int items = selected.backpack.getItemCount(), others = other.backpack.getItemCount();
            screen.aiUI.itemSelection.setSelection("Medkit S");
            // The item row's "selected Unit" button is the third one. The pane is scrolled to its
            // end before the click and back to the top after, so later clicks find the upper
            // widgets where they were.
            scroll(1);
            click("selected Unit", 2);
            scroll(0);
            assertEquals(items + 1, selected.backpack.getItemCount());
            assertEquals(others, other.backpack.getItemCount());
        });
    }

    /** Draws a frame and reads the colour of the middle of the tile. */
    private static String colour(int tileX, int tileY) {
        // Renders first so the frame buffer holds the current overlays before a pixel is read.
        Gdx.app.getApplicationListener().render();
        // Tiles are 32 world units wide, so +16 is the tile's middle: tile (2, 3) gives world
        // point (80, 112). `project` returns y measured from the bottom, as `getFrameBufferPixels`
        // expects.
        Vector3 p = Game.gameCamera.project(new Vector3(tileX * 32 + 16, tileY * 32 + 16, 0));
        // One pixel's RGBA bytes, turned into a string so two frames can be compared with
        // `equals`.
        return Arrays.toString(ScreenUtils.getFrameBufferPixels((int) p.x, (int) p.y, 1, 1, false));
    }

    /** Scrolls the pane, from its top (0) to its end (1). */
    private static void scroll(float percent) {
        // Assumes the scroll pane is the root's first child. `validate` lays it out so the
        // percentage applies to its real height. `updateVisualScroll` skips the smooth scroll, and
        // `render` draws the result.
        ScrollPane pane = (ScrollPane) pane().getChildren().first();
        pane.validate();
        pane.setScrollPercentY(percent);
        pane.updateVisualScroll();
        Gdx.app.getApplicationListener().render();
    }

    @Test(timeout = 60000)
    public void dTheHitChanceAndSideStepTilesOfTheSelectedUnitAreDrawn() throws Throwable {
        OnGLThread.run(() -> {
            Unit selected = Game.world.getComputerUnits().first();
            hover(selected.tileX, selected.tileY);
            // Baseline pixel of the neighbouring tile (x - 1, y + 1) with no overlay on. Each
            // toggle must change that pixel, and the sidestep toggle must restore it when switched
            // off.
            String nothing = colour(selected.tileX - 1, selected.tileY + 1);
            click(" Draw Sidestep Tiles", 0);
            assertNotEquals(nothing, colour(selected.tileX - 1, selected.tileY + 1));
            click(" Draw Sidestep Tiles", 0);
            assertEquals(nothing, colour(selected.tileX - 1, selected.tileY + 1));
            click(" Draw Hit Chance", 0);
            assertNotEquals(nothing, colour(selected.tileX - 1, selected.tileY + 1));
            // Turned off again so the overlay is not left on for the next test.
            click(" Draw Hit Chance", 0);
        });
    }

    @Test(timeout = 90000)
    public void eAnUnarmedComputerUnitCreatedOnMapClickIsArmedForItsTurn() throws Throwable {
        // Switches creation on; the sleep lets a frame pass before the map click, as in test b.
        OnGLThread.run(() -> click(" Create unit on map click", 0));
        Thread.sleep(500);
        OnGLThread.run(() -> {
            Play.clickTile(6, 4); // in sight of the squad: the turn-based mode starts
            // Switched off again so the keys and clicks that follow go to the game.
            click(" Create unit on map click", 0);
        });
        // `await` polls until the game is turn-based and waits for a human move, so the Enter
        // below reaches that state.
        await(() -> Game.data.getGameMode() == GameData.GameMode.TurnBased
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        // Enter ends the human turn and hands control to the computer.
        OnGLThread.run(() -> Play.key(Keys.ENTER));
        // The computer's turn gives it a weapon, decides and hands the turn back.
        await(() -> Game.world.getComputerUnits().peek().getWeapon() != null
                && Game.data.turnPhase == GameData.TurnPhase.Human
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
    }
}
