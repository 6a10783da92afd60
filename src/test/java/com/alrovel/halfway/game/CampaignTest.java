/*
 * Plays the campaign in one game started once in newGame. The methods run in name order, a to g,
 * and each begins where the previous one left the game, so they cannot run alone or be reordered.
 * Game state is touched through OnGLThread.run or call, and Play.await waits between steps for a
 * condition to hold. The helpers brief and deploy click through the homebase briefing in order:
 * the briefing button, YES, the level's point on the map, then DEPLOY. The tests cover unlocking
 * and saving, the shop and stash, team selection, reloading from the homebase and the end
 * sequence.
 */
package com.alrovel.halfway.game;

import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.Play;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.gamestate.states.human.HomeBaseState;
import com.alrovel.halfway.gamestate.states.human.MissionBriefingState;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.ShopState;
import com.alrovel.halfway.gamestate.states.human.TeamEquipmentState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.screen.ExtroScreen;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.screen.Screen;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.newUI.InteractionsButton;
import com.alrovel.halfway.ui.newUI.border.BriefingButton;
import com.alrovel.halfway.ui.newUI.map.LevelPoint;
import com.alrovel.halfway.ui.newUI.shop.ShopItem;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.alrovel.halfway.Play.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The campaign played on from a new game: the first level, the homebase, a deployment and the end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignTest {

    @BeforeClass
    public static void newGame() throws Throwable {
        Play.newGame();
        // The new game must reach the move state before any test runs.
        await(() -> Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
    }

    private static Unit unit() {
        return Game.data.currentHumanUnit;
    }

    private static Group hud() {
        return Game.ui.hudUI.getRoot();
    }

    /**
     * All three conditions must hold in the same check: the game screen, the named map as the
     * current one, and a state of the given class.
     */
    private static void awaitLevel(String map, Class<?> state) throws Throwable {
        await(() -> Game.halfway.getScreen() instanceof GameScreen && map.equals(Game.progress.getCurrentMap())
                && state.isInstance(Game.stateManager.getCurrentState()));
    }

    /** Briefing from the homebase: the units gather, the map opens and the level is picked. */
    private static void brief(String levelId) throws Throwable {
        // The briefing button brings up a confirmation, and YES starts the gathering. The
        // SelectMission phase marks when the level map can be clicked.
        OnGLThread.run(() -> Play.clickActor(Play.find(hud(), BriefingButton.class, null)));
        OnGLThread.run(() -> Play.clickActor(Play.find(hud(), Label.class, "YES")));
        await(() -> MissionBriefingState.instance().phase == MissionBriefingState.MissionBriefingPhase.SelectMission);
        // A level point is matched to a map actor by comparing the actor's horizontal centre with
        // the point's x times 1.5, cast to int. For example, a point at x 100 matches an actor
        // whose x plus half its width is 150.
        LevelPoint point = Game.levelPoints.levelPointsById.get(levelId);
        OnGLThread.run(() -> {
            for (Actor a : Game.ui.levelMap.levelGroup.getChildren())
                if (a.getX() + a.getWidth() / 2 == (int) (point.position.x * 1.5f)) Play.clickActor(a);
        });
        // TeamSelect is the phase in which the heroes are selected and DEPLOY is shown.
        await(() -> MissionBriefingState.instance().phase == MissionBriefingState.MissionBriefingPhase.TeamSelect);
    }

    /** DEPLOY: the chosen team enters the level. */
    private static void deploy(String map) throws Throwable {
        OnGLThread.run(() -> Play.clickActor(Play.find(hud(), Label.class, "DEPLOY")));
        await(() -> Game.halfway.getScreen() instanceof GameScreen && map.equals(Game.progress.getCurrentMap()));
    }

    /** The enemy in sight there starts the turn-based mode. */
    private static void deployToTheLastLevel() throws Throwable {
        deploy("03_LastStand.hmap");
        await(() -> Game.data.getGameMode() == GameData.GameMode.TurnBased
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
    }

    /** Clicks on the heroes' check boxes (their buttons' second children). */
    private static void select(String... heroes) {
        for (String hero : heroes) Play.clickActor(Game.ui.teamSelectionButtons.get(hero).getChildren().get(1));
    }

    private static boolean selected(String hero) {
        return Game.ui.teamSelectionButtons.get(hero).selected;
    }

    /** A right click on an item's row moves it out of the stash or out of the backpack. */
    private static void rightClick(Group group, String item) throws Throwable {
        // Hovering comes in its own run before the right click, and the label is looked up again
        // for the click.
        OnGLThread.run(() -> Play.hover(Play.find(group, Label.class, item)));
        OnGLThread.run(() -> Play.clickActor(Play.find(group, Label.class, item), Buttons.RIGHT));
    }

    @Test(timeout = 90000)
    public void aFinishingTheFirstLevelUnlocksTheNextPackSavesAndLoadsTheHomebase() throws Throwable {
        OnGLThread.run(() -> {
            // Damage of 100 is dealt to every computer unit before the walk to the door tile at
            // (8,5).
            for (Unit u : Game.world.getComputerUnits()) u.receiveDamage(100, null, false);
            Play.clickTile(8, 5);
        });
        await(() -> unit().tileX == 8 && unit().tileY == 5 && unit().isIdle());
        // The interactions button at the door brings up a YES prompt. The prompt is awaited before
        // the click because it is not there at once.
        OnGLThread.run(() -> Play.clickActor(Play.find(Game.ui.ingameUI.getRoot(), InteractionsButton.class, null)));
        await(() -> Play.find(hud(), Label.class, "YES") != null);
        OnGLThread.run(() -> Play.clickActor(Play.find(hud(), Label.class, "YES")));
        awaitLevel("homebase.hmap", HomeBaseState.class);
        OnGLThread.run(() -> {
            // Finishing the first level leaves HB and L2 available in that order. The homebase
            // becomes current and is also what the homebase save holds.
            assertEquals(new Array<>(new String[] {"HB", "L2"}), Game.progress.getAvailableIds());
            assertEquals("homebase.hmap", Game.progress.getCurrentHomebase());
            assertEquals("homebase.hmap", GameProgressHandler.loadHomebaseProgress().getCurrentMap());
        });
    }

    @Test(timeout = 60000)
    public void bTheUnitWalksFreelyInTheHomebase() throws Throwable {
        // The state must still be HomeBaseState after the walk, so walking there switches no mode.
        OnGLThread.run(() -> Play.clickTile(5, 3));
        await(() -> unit().tileX == 5 && unit().tileY == 3 && Game.stateManager.getCurrentState() instanceof HomeBaseState);
    }

    @Test(timeout = 60000)
    public void cTheShopSellsForRecycledEnergyIntoTheStash() throws Throwable {
        OnGLThread.run(() -> {
            // With 25 energy and ammunition at 10, two buys succeed: 25 goes to 15 and then to 5.
            // The third click finds 5 below the price. U opens the shop.
            Game.progress.recycledEnergy = 25;
            Play.key(Keys.U);
        });
        // Waiting until no scene2d actions remain on the shop's parent keeps the clicks from
        // arriving while actions still run on it.
        await(() -> Game.stateManager.getCurrentState() instanceof ShopState && Game.ui.shop.getParent().getActions().size == 0);
        // Ammunition costs 10: the third purchase is refused.
        for (int i = 0; i < 3; i++) OnGLThread.run(() -> Play.clickActor(Play.find(Game.ui.shop, ShopItem.class, null)));
        OnGLThread.run(() -> {
            assertEquals(5, Game.progress.recycledEnergy);
            assertEquals(2, Game.progress.getGlobalBackpack().getItemsOfType(Item.ItemType.Ammunition).size);
            // U again closes the shop and returns to HomeBaseState.
            Play.key(Keys.U);
        });
        await(() -> Game.stateManager.getCurrentState() instanceof HomeBaseState);
    }

    @Test(timeout = 60000)
    public void dTheStashMovesItemsBetweenItAndTheBackpacks() throws Throwable {
        OnGLThread.run(() -> Play.key(Keys.I));
        await(() -> Game.stateManager.getCurrentState() instanceof TeamEquipmentState
                && Game.ui.teamEquipment.getParent().getActions().size == 0);
        // The stash size is read first so the checks are relative. Moving the medkit out of the
        // backpack makes it stash + 1, and moving it back returns it to stash.
        int stash = OnGLThread.call(() -> Game.progress.getGlobalBackpack().getItems().size);
        rightClick(Game.ui.teamEquipment.inventory, "SMALL MEDKIT");
        OnGLThread.run(() -> {
            assertEquals(stash + 1, Game.progress.getGlobalBackpack().getItems().size);
            // The backpack then holds no items of type Item, so the medkit was the only one.
            assertEquals(0, unit().backpack.getItemsOfType(Item.ItemType.Item).size);
        });
        rightClick(Game.ui.teamEquipment.homebaseStash, "SMALL MEDKIT");
        OnGLThread.run(() -> {
            assertEquals(stash, Game.progress.getGlobalBackpack().getItems().size);
            assertEquals(1, unit().backpack.getItemsOfType(Item.ItemType.Item).size);
            Play.key(Keys.I);
        });
        await(() -> Game.stateManager.getCurrentState() instanceof HomeBaseState);
    }

    @Test(timeout = 90000)
    public void eTheBriefingGathersTheTeamAndDeploysTheChosenHeroesIntoTheNextLevel() throws Throwable {
        brief("L2");
        // The required hero stays selected; Samuel joins.
        OnGLThread.run(() -> select("mortenLannis", "samuelLankford"));
        OnGLThread.run(() -> assertTrue(selected("mortenLannis") && selected("samuelLankford")));
        deploy("02_Quarters.hmap");
        // Two members are deployed: the required hero and the one added.
        OnGLThread.run(() -> assertEquals(2, Game.progress.getSquad().getMembers().size));
    }

    @Test(timeout = 120000)
    public void fReloadFromHomebaseInTheMenusReturnsToTheSavedHomebase() throws Throwable {
        // QuartersTest.skipOpening runs first, on the quarters level deployed in test e.
        QuartersTest.skipOpening();
        OnGLThread.run(() -> Play.key(Keys.ESCAPE));
        OnGLThread.run(() -> Play.clickActor(Play.find(Game.ui.ingameMenuGroup, Label.class, "RELOAD FROM HOMEBASE")));
        awaitLevel("homebase.hmap", HomeBaseState.class);
        // The homebase was saved at the deployment, with the squad deployed.
        OnGLThread.run(() -> assertEquals(2, Game.progress.getSquad().getMembers().size));

        // The last level opens as finishing the quarters does.
        OnGLThread.run(() -> Game.progress.unlockProgressPack(Game.progressPacks.packsById.get("02_Quarters.hmap"), false));
        brief("L3");
        deployToTheLastLevel();
        OnGLThread.run(() -> {
            // Damage of 100 to every squad member brings up the mission failed menu. Its reload
            // returns to the homebase saved at the last deployment, where L3 must still be
            // available.
            for (Unit u : Game.progress.getSquad().getMembers()) u.receiveDamage(100, null, false);
        });
        await(() -> Game.ui.missionFailedMenuGroup.hasParent());
        OnGLThread.run(() -> Play.clickActor(Play.find(Game.ui.missionFailedMenuGroup, Label.class, "RELOAD FROM HOMEBASE")));
        awaitLevel("homebase.hmap", HomeBaseState.class);
        OnGLThread.run(() -> assertTrue(Game.progress.getAvailableIds().contains("L3", false)));
    }

    @Test(timeout = 120000)
    public void gTheLastLevelEndsInTheEndSequenceWhichLoadsItsLevel() throws Throwable {
        brief("L3");
        // The last level takes one unit: Samuel is refused.
        OnGLThread.run(() -> select("samuelLankford"));
        OnGLThread.run(() -> assertTrue(selected("mortenLannis") && !selected("samuelLankford")));
        deployToTheLastLevel();
        OnGLThread.run(() -> {
            for (Unit u : Game.world.getComputerUnits()) u.receiveDamage(100, null, false);
        });
        await(() -> Game.world.getComputerUnits().size == 0);
        // Back in real time after a move, the level's condition runs the end sequence.
        OnGLThread.run(() -> Play.clickTile(3, 3));
        await(() -> Game.halfway.getScreen() instanceof ExtroScreen);
        // The scenes and the credits, faster than the frames play them.
        OnGLThread.run(() -> {
            // The screen is kept so the loop stops as soon as the game moves to another screen.
            // Each update advances 0.5, so at most 1000 updates, or 500 in total, are given.
            Screen extro = Game.halfway.getScreen();
            for (int i = 0; i < 1000 && Game.halfway.getScreen() == extro; i++) extro.update(0.5f);
        });
        // The end sequence finishes by loading 12_stillAlive.hmap in the move state.
        awaitLevel("12_stillAlive.hmap", MoveSelectedTurnBased.class);
    }
}
