package com.alrovel.halfway.game;

import com.alrovel.halfway.GameStartTest;
import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.screen.IntroScreen;
import com.alrovel.halfway.screen.NewMenuScreen;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.newUI.InteractionsButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The first level played as a new player does: the input goes through the screen's input processors. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstLevelTest {

    @BeforeClass
    public static void newGame() throws Throwable {
        GameStartTest.startToMenu();
        OnGLThread.run(() -> {
            Game.progress = new GameProgress();
            Game.halfway.setScreen(new IntroScreen(Game.halfway, Game.assets));
            key(Keys.ESCAPE);
        });
        awaitReady();
    }

    /** Each test starts from the level as saved at its start. */
    @Before
    public void restartLevel() throws Throwable {
        OnGLThread.run(Game::restartLevel);
        awaitReady();
    }

    private static void awaitReady() throws Throwable {
        assertTrue(OnGLThread.await(() -> Game.halfway.getScreen() instanceof GameScreen
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased, 30));
    }

    private static void await(Callable<Boolean> condition) throws Throwable {
        assertTrue(OnGLThread.await(condition, 30));
    }

    static void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
        Gdx.input.getInputProcessor().keyUp(keycode);
    }

    /** Moves the mouse to the point on the screen, y from the top, and clicks it. */
    static void clickAt(int x, int y, int button) {
        Gdx.input.getInputProcessor().mouseMoved(x, y);
        Gdx.input.getInputProcessor().touchDown(x, y, 0, button);
        Gdx.input.getInputProcessor().touchUp(x, y, 0, button);
    }

    static void clickTile(int tileX, int tileY) {
        Vector3 p = Game.gameCamera.project(new Vector3(tileX * 32 + 16, tileY * 32 + 16, 0));
        clickAt((int) p.x, Gdx.graphics.getHeight() - (int) p.y, Input.Buttons.LEFT);
    }

    static void clickActor(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(p);
        clickAt((int) p.x, (int) p.y, Input.Buttons.LEFT);
    }

    /** The first actor below the group whose class or label text is the one given. */
    static Actor find(Group group, Class<?> type, String text) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a) && (text == null || ((Label) a).getText().toString().equals(text))) return a;
            if (a instanceof Group) {
                Actor found = find((Group) a, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The root of the menu screen's stage, the last of its input processors. */
    static Group menu() {
        Array<InputProcessor> processors = ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors();
        return ((Stage) processors.peek()).getRoot();
    }

    static Unit unit() {
        return Game.data.currentHumanUnit;
    }

    /** Walks the selected unit to the door and opens it: the enemies behind it start the turn-based mode. */
    private static void openTheDoor() throws Throwable {
        OnGLThread.run(() -> clickTile(8, 5));
        await(() -> unit().tileX == 8 && unit().tileY == 5 && unit().isIdle());
        OnGLThread.run(() -> clickActor(find(Game.ui.ingameUI.getRoot(), InteractionsButton.class, null)));
        await(() -> Game.data.getGameMode() == GameData.GameMode.TurnBased
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
    }

    @Test(timeout = 60000)
    public void aNewGameEntersTheFirstLevelAndSavesIt() throws Throwable {
        OnGLThread.run(() -> {
            assertEquals("01_WakeUpCall_a.hmap", Game.progress.getCurrentMap());
            assertTrue(GameProgressHandler.checkGameProgressExistsForSlot(GameProgressHandler.getCurrentSaveGameSlot()));
            assertEquals(GameData.GameMode.RealTime, Game.data.getGameMode());
        });
    }

    @Test(timeout = 60000)
    public void aClickWalksTheSelectedUnitThereInRealTime() throws Throwable {
        OnGLThread.run(() -> clickTile(6, 4));
        await(() -> unit().tileX == 6 && unit().tileY == 4);
    }

    @Test(timeout = 60000)
    public void theNumberKeysAndArrowsSelectTheSquad() throws Throwable {
        OnGLThread.run(() -> key(Keys.NUM_2));
        await(() -> unit() == Game.progress.getSquad().getMembers().get(1));
        OnGLThread.run(() -> key(Keys.RIGHT));
        await(() -> unit() == Game.progress.getSquad().getMembers().get(0));
    }

    @Test(timeout = 60000)
    public void wasdMovesTheCamera() throws Throwable {
        float y = OnGLThread.call(() -> Game.gameCamera.position.y);
        OnGLThread.run(() -> Gdx.input.getInputProcessor().keyDown(Keys.S));
        Thread.sleep(500);
        OnGLThread.run(() -> Gdx.input.getInputProcessor().keyUp(Keys.S));
        assertTrue(OnGLThread.call(() -> Game.gameCamera.position.y) < y);
    }

    @Test(timeout = 60000)
    public void openingTheDoorRevealsTheEnemiesAndTurnBasedBegins() throws Throwable {
        openTheDoor();
        OnGLThread.run(() -> assertEquals(15, Game.world.getMap().getFogOfWar().getBit(16, 3)));
    }

    @Test(timeout = 60000)
    public void aTurnBasedMoveCostsAnActionPoint() throws Throwable {
        openTheDoor();
        OnGLThread.run(() -> clickTile(7, 5));
        await(() -> unit().tileX == 7 && unit().getCurrentActionPoints() == 1);
    }

    @Test(timeout = 60000)
    public void anAttackFiresAtTheEnemyAndReloadRefills() throws Throwable {
        openTheDoor();
        int ammo = OnGLThread.call(() -> unit().getWeapon().currentAmmo);
        OnGLThread.run(() -> key(Keys.X));
        await(() -> Game.stateManager.getCurrentState() instanceof AttackSelectedTurnBased);
        OnGLThread.run(() -> key(Keys.X));
        await(() -> unit().getWeapon().currentAmmo < ammo && unit().isIdle()
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        int magazines = OnGLThread.call(() -> unit().backpack.getItemsOfType(com.alrovel.halfway.game.item.Item.ItemType.Ammunition).size);

        OnGLThread.run(() -> key(Keys.R));
        await(() -> unit().getWeapon().currentAmmo == unit().getWeapon().magazineSize && unit().isIdle());
        OnGLThread.run(() -> assertEquals(magazines - 1, unit().backpack.getItemsOfType(com.alrovel.halfway.game.item.Item.ItemType.Ammunition).size));
    }

    @Test(timeout = 60000)
    public void retaliateSpendsTheTurnWaitingForTheEnemy() throws Throwable {
        openTheDoor();
        OnGLThread.run(() -> key(Keys.C));
        await(() -> Game.progress.getSquad().getMembers().first().getRetaliate());
    }

    @Test(timeout = 90000)
    public void endingTheTurnLetsTheComputerActThenItIsThePlayersTurnAgain() throws Throwable {
        openTheDoor();
        Array<String> before = OnGLThread.call(FirstLevelTest::computerUnits);
        OnGLThread.run(() -> key(Keys.ENTER));
        await(() -> Game.data.turnPhase == GameData.TurnPhase.Computer);
        await(() -> Game.data.turnPhase == GameData.TurnPhase.Human
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        assertNotEquals(before, OnGLThread.call(FirstLevelTest::computerUnits));
        OnGLThread.run(() -> assertEquals(unit().actionPoints, unit().getCurrentActionPoints()));
    }

    /** Where each computer unit stands and how many shots it has left. */
    private static Array<String> computerUnits() {
        Array<String> units = new Array<String>();
        for (Unit u : Game.world.getComputerUnits()) units.add(u.tileX + "," + u.tileY + " " + u.getWeapon().currentAmmo);
        return units;
    }

    @Test(timeout = 60000)
    public void escapeOpensTheIngameMenu() throws Throwable {
        OnGLThread.run(() -> key(Keys.ESCAPE));
        OnGLThread.run(() -> assertTrue(Game.ui.ingameMenuGroup.hasParent()));
        OnGLThread.run(() -> clickActor(find(Game.ui.ingameMenuGroup, Label.class, "RESUME")));
        await(() -> !Game.ui.ingameMenuGroup.hasParent());
    }

    @Test(timeout = 60000)
    public void losingTheWholeSquadOpensTheMissionFailedMenu() throws Throwable {
        OnGLThread.run(() -> {
            for (Unit u : Game.progress.getSquad().getMembers()) u.receiveDamage(100, null, false);
        });
        await(() -> Game.ui.missionFailedMenuGroup.hasParent());
        OnGLThread.run(() -> clickActor(find(Game.ui.missionFailedMenuGroup, Label.class, "RESTART LEVEL")));
        awaitReady();
    }

    @Test(timeout = 90000)
    public void continueInTheMenuEntersTheSavedLevel() throws Throwable {
        OnGLThread.run(() -> Game.halfway.returnToMenuScreen(Game.assets));
        await(() -> Game.halfway.getScreen() instanceof NewMenuScreen);
        OnGLThread.run(() -> {
            key(Keys.ESCAPE);
            key(Keys.SPACE);
            clickActor(find(menu(), Label.class, "CONTINUE GAME"));
        });
        OnGLThread.run(() -> clickActor(find(menu(), Label.class, "CONTINUE")));
        awaitReady();
        OnGLThread.run(() -> assertEquals("01_WakeUpCall_a.hmap", Game.progress.getCurrentMap()));
    }
}
