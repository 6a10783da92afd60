/*
 * Tests the first level, 01_WakeUpCall_a.hmap, from a new game started once in newGame. Before
 * each test, restartLevel reloads the level and waits for the game screen and the move state,
 * though the methods still run in name order. Input goes through Play's key and click helpers, or
 * straight to the current input processor, always inside OnGLThread calls. Results are awaited
 * with Play.await or OnGLThread.await. openTheDoor is the shared setup for the turn-based tests.
 * hoverTile gives pointer moves without clicks, and computerUnits takes a snapshot of the enemies.
 */
package com.alrovel.halfway.game;

import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.Play;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.UnitHelper;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.screen.NewMenuScreen;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.Intro;
import com.alrovel.halfway.ui.newUI.InteractionsButton;
import com.alrovel.halfway.ui.newUI.RingUI;
import com.alrovel.halfway.unitaction.state.AttackingAction;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.ui.newUI.inventory.CharacterHUD;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.alrovel.halfway.Play.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The first level played as a new player does: the input goes through the screen's input processors. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstLevelTest {

    @BeforeClass
    public static void newGame() throws Throwable {
        Play.newGame();
        awaitReady();
    }

    /** Each test starts from the level as saved at its start. */
    @Before
    public void restartLevel() throws Throwable {
        // Game::restartLevel is passed to OnGLThread.run, and only then is readiness awaited.
        OnGLThread.run(Game::restartLevel);
        awaitReady();
    }

    /**
     * assertTrue fails the caller when OnGLThread.await gives false, which happens when the screen
     * and state are not both reached within the limit of 30.
     */
    private static void awaitReady() throws Throwable {
        assertTrue(OnGLThread.await(() -> Game.halfway.getScreen() instanceof GameScreen
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased, 30));
    }

    static Unit unit() {
        return Game.data.currentHumanUnit;
    }

    /** Walks the selected unit to the door and opens it: the enemies behind it start the turn-based mode. */
    private static void openTheDoor() throws Throwable {
        // The door is reached from tile (8,5), and the walk must be idle before the button is
        // looked for.
        OnGLThread.run(() -> Play.clickTile(8, 5));
        await(() -> unit().tileX == 8 && unit().tileY == 5 && unit().isIdle());
        // The interactions button is found without label text, and clicking it opens the door.
        OnGLThread.run(() -> Play.clickActor(Play.find(Game.ui.ingameUI.getRoot(), InteractionsButton.class, null)));
        await(() -> Game.data.getGameMode() == GameData.GameMode.TurnBased
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
    }

    @Test(timeout = 60000)
    public void aNewGameEntersTheFirstLevelAndSavesIt() throws Throwable {
        OnGLThread.run(() -> {
            // A new game starts on the first map, has already written a save to the current slot,
            // and begins in real time.
            assertEquals("01_WakeUpCall_a.hmap", Game.progress.getCurrentMap());
            assertTrue(GameProgressHandler.checkGameProgressExistsForSlot(GameProgressHandler.getCurrentSaveGameSlot()));
            assertEquals(GameData.GameMode.RealTime, Game.data.getGameMode());
        });
    }

    @Test(timeout = 60000)
    public void anIntroTextOfSixParagraphsPlaysToItsEnd() throws Throwable {
        // The intro text file is overwritten with six paragraphs, each a "%0 0" line followed by
        // one word. It is deleted in finally whatever the outcome.
        FileHandle text = FileRedirector.getFile("lists/introText.txt");
        try {
            text.writeString("%0 0\nONE\n%0 0\nTWO\n%0 0\nTHREE\n%0 0\nFOUR\n%0 0\nFIVE\n%0 0\nSIX\n", false);
            OnGLThread.run(() -> {
                Intro intro = new Intro(new Stage(), new Stage());
                intro.start();
                // currentParagraph counts the forced moves, so six moveToNext(true) calls from the
                // start give 6. The intro track is stopped afterwards.
                for (int i = 0; i < 6; i++) intro.moveToNext(true);
                assertEquals(6, intro.currentParagraph);
                Game.assets.musicAssets.introTrack.stop();
            });
        } finally {
            text.delete();
        }
    }

    @Test(timeout = 60000)
    public void aClickWalksTheSelectedUnitThereInRealTime() throws Throwable {
        OnGLThread.run(() -> Play.clickTile(6, 4));
        await(() -> unit().tileX == 6 && unit().tileY == 4);
    }

    @Test(timeout = 60000)
    public void aRightClickWalksThereWithTheSquadFollowing() throws Throwable {
        // The second squad member is taken before the right click. Its tileX rising above 2 shows
        // it followed the leader toward (6,8).
        Unit other = OnGLThread.call(() -> Game.progress.getSquad().getMembers().get(1));
        OnGLThread.run(() -> Play.clickTile(6, 8, Input.Buttons.RIGHT));
        await(() -> unit().tileX == 6 && unit().tileY == 8 && other.tileX > 2);
    }

    @Test(timeout = 60000)
    public void theTilesHandedToTheFollowersAreFreedWhenOneOfThemFindsNone() throws Throwable {
        OnGLThread.run(() -> {
            Array<Unit> squad = Game.progress.getSquad().getMembers();
            // Two clones of the second member are added, giving one leader and three followers.
            // finally removes exactly those two by identity, so the squad returns to its size
            // before the test.
            Unit second = (Unit) squad.get(1).clone(), third = (Unit) squad.get(1).clone();
            squad.addAll(second, third);
            try {
                CollisionMap collisions = Game.world.getMap().getCollisionMap();
                // A 4 by 3 block, x 4 to 7 and y 4 to 6, is blocked. Then (4,5) is marked HUMAN
                // for the walled-in follower, and (6,5) and (7,5) are freed for the leader's path.
                for (int x = 4; x <= 7; x++) for (int y = 4; y <= 6; y++) collisions.setCollision(x, y, CollisionMap.BLOCKED);
                // The leader at (5,5) walks to (7,5); the last follower stands walled in behind it.
                int[][] tiles = {{5, 5}, {10, 9}, {12, 9}, {4, 5}};
                for (int i = 0; i < tiles.length; i++) {
                    squad.get(i).tileX = tiles[i][0];
                    squad.get(i).tileY = tiles[i][1];
                }
                collisions.setCollision(4, 5, CollisionMap.HUMAN);
                collisions.setCollision(6, 5, CollisionMap.FREE);
                collisions.setCollision(7, 5, CollisionMap.FREE);
                Array<Unit> sent = new Array<Unit>();
                // The leader's path is two steps, (6,5) then (7,5). followUnit gets 2 as its third
                // argument and a callback that records each follower it sends.
                AStarPathFinder.Step[] path = {new AStarPathFinder.Step(6, 5), new AStarPathFinder.Step(7, 5)};
                UnitHelper.followUnit(squad.get(0), path, 2, (unit, x, y) -> sent.add(unit));
                // Only the followers at (10,9) and (12,9) are sent, and the one at (4,5) gets no
                // tile. (6,5) reading FREE shows the tiles handed out during the call were
                // released.
                assertEquals(2, sent.size);
                assertEquals(CollisionMap.FREE, collisions.getCollision(6, 5));
            } finally {
                squad.removeValue(second, true);
                squad.removeValue(third, true);
            }
        });
    }

    @Test(timeout = 60000)
    public void theNumberKeysArrowsAndHudSelectTheSquad() throws Throwable {
        // NUM_2 selects the second member, and RIGHT from there is expected to land on the first.
        OnGLThread.run(() -> Play.key(Keys.NUM_2));
        await(() -> unit() == Game.progress.getSquad().getMembers().get(1));
        OnGLThread.run(() -> Play.key(Keys.RIGHT));
        await(() -> unit() == Game.progress.getSquad().getMembers().get(0));
        OnGLThread.run(() -> {
            // Among the HUD children, only a CharacterHUD whose owner is the second member is
            // clicked.
            for (Actor hud : Game.ui.characterHuds.getChildren())
                if (hud instanceof CharacterHUD && ((CharacterHUD) hud).owner == Game.progress.getSquad().getMembers().get(1)) Play.clickActor(hud);
        });
        await(() -> unit() == Game.progress.getSquad().getMembers().get(1));
    }

    @Test(timeout = 60000)
    public void wasdMovesTheCamera() throws Throwable {
        // Camera y is read before and after S is held for 500 ms. keyDown and keyUp go straight to
        // the input processor so the key stays down across frames, and the camera must end lower.
        float y = OnGLThread.call(() -> Game.gameCamera.position.y);
        OnGLThread.run(() -> Gdx.input.getInputProcessor().keyDown(Keys.S));
        Thread.sleep(500);
        OnGLThread.run(() -> Gdx.input.getInputProcessor().keyUp(Keys.S));
        assertTrue(OnGLThread.call(() -> Game.gameCamera.position.y) < y);
    }

    @Test(timeout = 60000)
    public void openingTheDoorRevealsTheEnemiesAndTurnBasedBegins() throws Throwable {
        openTheDoor();
        // The fog value at (16,3), behind the door, must read 15 once it is open.
        OnGLThread.run(() -> assertEquals(15, Game.world.getMap().getFogOfWar().getBit(16, 3)));
    }

    @Test(timeout = 60000)
    public void aTurnBasedMoveCostsOneActionPointWithinAgilityAndTwoBeyond() throws Throwable {
        openTheDoor();
        // Moving to (7,5) must leave 1 action point. The second member then walks to x = 2 +
        // agility + 1, which must use both of its points. With agility 4, for example, that target
        // is x 7 and the member ends with 0.
        OnGLThread.run(() -> Play.clickTile(7, 5));
        await(() -> unit().tileX == 7 && unit().getCurrentActionPoints() == 1 && unit().isIdle());
        OnGLThread.run(() -> Play.key(Keys.NUM_2));
        await(() -> unit() == Game.progress.getSquad().getMembers().get(1));
        OnGLThread.run(() -> Play.clickTile(2 + unit().agility + 1, 5));
        await(() -> unit().tileX == 2 + unit().agility + 1 && unit().getCurrentActionPoints() == 0);
    }

    @Test(timeout = 60000)
    public void coverLowersTheHitChanceAndAimingWithTwoPointsRaisesIt() throws Throwable {
        OnGLThread.run(() -> {
            Unit shooter = unit(), target = Game.world.getComputerUnits().first();
            // Shooter at (11,5) and target at (16,5) give the open baseline. Two-point aim must
            // beat it, and moving the target to (15,5) must lower the one-point chance below it.
            shooter.setTilePosition(11, 5);
            target.setTilePosition(16, 5);
            int open = AttackingAction.getHitChance(shooter, target, GameData.AimModifier.Attack1AP);
            assertTrue(AttackingAction.getHitChance(shooter, target, GameData.AimModifier.Attack2AP) > open);
            target.setTilePosition(15, 5);
            assertTrue(AttackingAction.getHitChance(shooter, target, GameData.AimModifier.Attack1AP) < open);
        });
    }

    @Test(timeout = 60000)
    public void theSavedSlotLoadsBackTheSameProgress() throws Throwable {
        OnGLThread.run(() -> {
            // 42 is set, saved and loaded back, and the map and squad size must match as well.
            Game.progress.recycledEnergy = 42;
            GameProgressHandler.saveGameProgress();
            GameProgress loaded = GameProgressHandler.loadGameProgress();
            assertEquals(42, loaded.recycledEnergy);
            assertEquals(Game.progress.getCurrentMap(), loaded.getCurrentMap());
            assertEquals(Game.progress.getSquad().getMembers().size, loaded.getSquad().getMembers().size);
        });
    }

    @Test(timeout = 60000)
    public void anAttackFiresAtTheEnemyAndReloadRefills() throws Throwable {
        openTheDoor();
        // Ammo is read first. The first X enters the attack state and the second fires, after
        // which the state returns to move.
        int ammo = OnGLThread.call(() -> unit().getWeapon().currentAmmo);
        OnGLThread.run(() -> Play.key(Keys.X));
        await(() -> Game.stateManager.getCurrentState() instanceof AttackSelectedTurnBased);
        OnGLThread.run(() -> Play.key(Keys.X));
        await(() -> unit().getWeapon().currentAmmo < ammo && unit().isIdle()
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        // Magazines are counted after the shot. R must refill to magazineSize and use one
        // Ammunition item.
        int magazines = OnGLThread.call(() -> unit().backpack.getItemsOfType(com.alrovel.halfway.game.item.Item.ItemType.Ammunition).size);

        OnGLThread.run(() -> Play.key(Keys.R));
        await(() -> unit().getWeapon().currentAmmo == unit().getWeapon().magazineSize && unit().isIdle());
        OnGLThread.run(() -> assertEquals(magazines - 1, unit().backpack.getItemsOfType(com.alrovel.halfway.game.item.Item.ItemType.Ammunition).size));
    }

    @Test(timeout = 60000)
    public void aRightClickOnTheTargetChangesTheAimAndEscapeCancels() throws Throwable {
        openTheDoor();
        OnGLThread.run(() -> Play.key(Keys.X));
        await(() -> Game.stateManager.getCurrentState() instanceof AttackSelectedTurnBased);
        // A right click on the current target's tile switches the aim to Attack2AP, and ESCAPE
        // then leaves the attack state.
        OnGLThread.run(() -> Play.clickTile(Game.data.currentTarget.tileX, Game.data.currentTarget.tileY, Input.Buttons.RIGHT));
        OnGLThread.run(() -> assertEquals(GameData.AimModifier.Attack2AP, Game.data.getAimModifier()));
        OnGLThread.run(() -> Play.key(Keys.ESCAPE));
        await(() -> Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
    }

    /** Moves the mouse over the tile, without a click. */
    private static void hoverTile(int tileX, int tileY) {
        // A tile centre in world units is tile times 32 plus 16, so tile (3,2) gives (112,80).
        // project maps this to screen coordinates with y up. The y is then flipped against the
        // window height, because input events count y from the top.
        Vector3 p = Game.gameCamera.project(new Vector3(tileX * 32 + 16, tileY * 32 + 16, 0));
        Gdx.input.getInputProcessor().mouseMoved((int) p.x, Gdx.graphics.getHeight() - (int) p.y);
    }

    @Test(timeout = 60000)
    public void aClickOnTheTargetAimedAtBeforeFiresAfterThePointerCrossedOtherTiles() throws Throwable {
        openTheDoor();
        int ammo = OnGLThread.call(() -> unit().getWeapon().currentAmmo);
        OnGLThread.run(() -> Play.key(Keys.X));
        await(() -> Game.stateManager.getCurrentState() instanceof AttackSelectedTurnBased);
        // The target is kept, then hovered and escaped. After the pointer moves to the tile above
        // the unit, X must pick the same target, and a click on its tile must fire.
        Unit target = OnGLThread.call(() -> Game.data.currentTarget);
        OnGLThread.run(() -> {
            hoverTile(target.tileX, target.tileY);
            Play.key(Keys.ESCAPE);
        });
        await(() -> Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        OnGLThread.run(() -> hoverTile(unit().tileX, unit().tileY - 1));
        OnGLThread.run(() -> Play.key(Keys.X));
        await(() -> Game.data.currentTarget == target);
        OnGLThread.run(() -> Play.clickTile(target.tileX, target.tileY));
        await(() -> unit().getWeapon().currentAmmo < ammo);
    }

    @Test(timeout = 90000)
    public void withTheEnemiesDeadTheNextTurnIsRealTimeAgain() throws Throwable {
        openTheDoor();
        OnGLThread.run(() -> {
            // Damage of 100 is dealt to every computer unit, and ENTER ends the turn, so the next
            // turn must be in real time.
            for (Unit u : Game.world.getComputerUnits()) u.receiveDamage(100, null, false);
            Play.key(Keys.ENTER);
        });
        await(() -> Game.data.getGameMode() == GameData.GameMode.RealTime
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
    }

    @Test(timeout = 60000)
    public void retaliateSpendsTheTurnWaitingForTheEnemy() throws Throwable {
        openTheDoor();
        // C sets retaliate on the first squad member.
        OnGLThread.run(() -> Play.key(Keys.C));
        await(() -> Game.progress.getSquad().getMembers().first().getRetaliate());
    }

    @Test(timeout = 60000)
    public void theRingToggledFasterThanItsRingsCloseStillOpens() throws Throwable {
        openTheDoor();
        // Each frame one toggle: the fifth opening comes while the four rings are still closing.
        for (int i = 0; i < 9; i++) OnGLThread.run(() -> Play.key(Keys.SPACE));
        // Nine toggles from a closed ring end on an opening one. So the ring must exist, belong to
        // the selected unit and not be closing.
        await(() -> Game.ui.currentRingUI != null && Game.ui.currentRingUI.owner == unit()
                && Game.ui.currentRingUI.ringPhase != RingUI.RingUIPhase.Closing);
    }

    @Test(timeout = 90000)
    public void endingTheTurnLetsTheComputerActThenItIsThePlayersTurnAgain() throws Throwable {
        openTheDoor();
        // The snapshot is taken before ENTER. After the Computer phase and the return to Human, it
        // must differ, and the unit's points must be back to actionPoints.
        Array<String> before = OnGLThread.call(FirstLevelTest::computerUnits);
        OnGLThread.run(() -> Play.key(Keys.ENTER));
        await(() -> Game.data.turnPhase == GameData.TurnPhase.Computer);
        await(() -> Game.data.turnPhase == GameData.TurnPhase.Human
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        assertNotEquals(before, OnGLThread.call(FirstLevelTest::computerUnits));
        OnGLThread.run(() -> assertEquals(unit().actionPoints, unit().getCurrentActionPoints()));
    }

    /** Where each computer unit stands and how many shots it has left. */
    private static Array<String> computerUnits() {
        Array<String> units = new Array<String>();
        // Each entry reads "x,y ammo", for example "16,3 12". Array equality compares the entries
        // in order.
        for (Unit u : Game.world.getComputerUnits()) units.add(u.tileX + "," + u.tileY + " " + u.getWeapon().currentAmmo);
        return units;
    }

    @Test(timeout = 60000)
    public void escapeOpensTheIngameMenu() throws Throwable {
        OnGLThread.run(() -> Play.key(Keys.ESCAPE));
        OnGLThread.run(() -> assertTrue(Game.ui.ingameMenuGroup.hasParent()));
        OnGLThread.run(() -> Play.clickActor(Play.find(Game.ui.ingameMenuGroup, Label.class, "RESUME")));
        await(() -> !Game.ui.ingameMenuGroup.hasParent());
    }

    @Test(timeout = 60000)
    public void losingTheWholeSquadOpensTheMissionFailedMenu() throws Throwable {
        OnGLThread.run(() -> {
            // Damage of 100 to every squad member brings up the mission failed menu.
            for (Unit u : Game.progress.getSquad().getMembers()) u.receiveDamage(100, null, false);
        });
        await(() -> Game.ui.missionFailedMenuGroup.hasParent());
        // RESTART LEVEL must lead back to the game screen and the move state.
        OnGLThread.run(() -> Play.clickActor(Play.find(Game.ui.missionFailedMenuGroup, Label.class, "RESTART LEVEL")));
        awaitReady();
    }

    @Test(timeout = 60000)
    public void withoutAHomebaseSaveTheMissionFailedMenusReloadFromHomebaseDoesNothing() throws Throwable {
        OnGLThread.run(() -> {
            // The homebase save is deleted first. The reload is then checked in the same run as
            // its click: the current map must stay the first level.
            GameProgressHandler.deleteHBProgress();
            for (Unit u : Game.progress.getSquad().getMembers()) u.receiveDamage(100, null, false);
        });
        await(() -> Game.ui.missionFailedMenuGroup.hasParent());
        OnGLThread.run(() -> {
            Play.clickActor(Play.find(Game.ui.missionFailedMenuGroup, Label.class, "RELOAD FROM HOMEBASE"));
            assertEquals("01_WakeUpCall_a.hmap", Game.progress.getCurrentMap());
        });
    }

    @Test(timeout = 90000)
    public void continueInTheMenuEntersTheSavedLevel() throws Throwable {
        // returnToMenuScreen is given the game's assets, and the menu screen is awaited before any
        // key.
        OnGLThread.run(() -> Game.halfway.returnToMenuScreen(Game.assets));
        await(() -> Game.halfway.getScreen() instanceof NewMenuScreen);
        OnGLThread.run(() -> {
            // ESCAPE and SPACE are pressed before CONTINUE GAME is looked for in Play.menu().
            Play.key(Keys.ESCAPE);
            Play.key(Keys.SPACE);
            Play.clickActor(Play.find(Play.menu(), Label.class, "CONTINUE GAME"));
        });
        // CONTINUE is looked up in a later run, after the CONTINUE GAME click has been handled.
        OnGLThread.run(() -> Play.clickActor(Play.find(Play.menu(), Label.class, "CONTINUE")));
        awaitReady();
        OnGLThread.run(() -> assertEquals("01_WakeUpCall_a.hmap", Game.progress.getCurrentMap()));
    }
}
