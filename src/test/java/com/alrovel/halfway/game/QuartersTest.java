/*
 * Plays level 02_Quarters through simulated input: key presses, clicks at screen points, mouse
 * moves and console lines, all sent to the render thread with OnGLThread. Between steps the test
 * thread waits on game state with Play.await. The class hook starts a new game, selects save slot
 * 3 and loads the level. Before each test the level is restarted from the save written at its
 * start, so changes to the world do not carry over between tests. Tests run in name order. The
 * static helpers, such as squad and skipOpening, are also used by QuartersRulesTest. The
 * interactions test leaves for the homebase and loads this level again, so the tests after it find
 * the level loaded.
 */
package com.alrovel.halfway.game;

import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.Play;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.gamestate.states.human.AttackSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.DialogueState;
import com.alrovel.halfway.gamestate.states.human.InventoryState;
import com.alrovel.halfway.gamestate.states.human.JumpSequenceState;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.gamestate.states.human.SelectGrenadeTargetState;
import com.alrovel.halfway.gamestate.states.human.skills.SelectParalyseTargetState;
import com.alrovel.halfway.gamestate.states.human.skills.SelectShieldRemoveTargetState;
import com.alrovel.halfway.gamestate.states.human.skills.TeleportSelectTargetState;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.TriggerAction;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.newUI.ContainerUI;
import com.alrovel.halfway.ui.dialogue.DialogueBox;
import com.alrovel.halfway.ui.newUI.inventory.WeaponInfoBox;
import com.alrovel.halfway.utils.FileRedirector;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static com.alrovel.halfway.Play.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The second level (02_Quarters) played as a new player does: items, grenades, skills, the
 * inventory, interactions and the map's scripted triggers.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuartersTest {

    @BeforeClass
    public static void enterTheQuarters() throws Throwable {
        Play.newGame();
        // a save slot of its own, as a player picks one in the menu: level starts are saved there
        GameProgressHandler.setCurrentSaveGameSlot(3);
        // Loads the level only after the save slot is set, so the level-start save lands in that
        // slot.
        goToTheQuarters();
    }

    static void goToTheQuarters() throws Throwable {
        // The level change runs on the render thread; the await then polls until the game screen
        // is showing and the progress names this map.
        OnGLThread.run(() -> Game.goToLevel(FileRedirector.getModifyableFile("levels/02_Quarters.hmap")));
        await(() -> Game.halfway.getScreen() instanceof GameScreen && "02_Quarters.hmap".equals(Game.progress.getCurrentMap()));
    }

    /** Each test starts from the level as saved at its start; its opening sequence begins. */
    @Before
    public void restartLevel() throws Throwable {
        OnGLThread.run(Game::restartLevel);
        // Waiting for inSequence, not only for the screen, makes sure the opening has started
        // before a test or skipOpening runs.
        await(() -> Game.halfway.getScreen() instanceof GameScreen && Game.data.inSequence);
    }

    static Unit unit() {
        // This follows the selection, so it changes when NUM_1, NUM_2 or LEFT select another unit.
        return Game.data.currentHumanUnit;
    }

    static Unit squad(int i) {
        // Indexes the squad in its member order; the tests treat index 0 as Morten and index 1 as
        // Samuel.
        return Game.progress.getSquad().getMembers().get(i);
    }

    static void key(int keycode) throws Throwable {
        // Input is handed to the render thread; callers on the test thread await its effects.
        OnGLThread.run(() -> Play.key(keycode));
    }

    static void clickTile(int x, int y) throws Throwable {
        OnGLThread.run(() -> Play.clickTile(x, y));
    }

    /**
     * Clicks the label's row in the group (an item, a command, a button). The real cursor is
     * moved there two frames before: an info box that opens on pointing stands beside it.
     */
    static void pick(Group group, String label) throws Throwable {
        OnGLThread.run(() -> Gdx.input.setCursorPosition((int) rowPoint(group, label).x, (int) rowPoint(group, label).y));
        // An empty task only lets a frame pass between pointing and clicking.
        OnGLThread.run(() -> {});
        OnGLThread.run(() -> Play.clickAt((int) rowPoint(group, label).x, (int) rowPoint(group, label).y, 0));
    }

    static Vector2 rowPoint(Group group, String label) {
        // The row is found by its label text, and the assertion fails with that text if no such
        // label exists.
        Actor row = Play.find(group, Label.class, label);
        assertNotNull(label, row);
        // The centre of the row is converted from the row's local coordinates to stage coordinates
        // and then to screen coordinates, which is what clickAt and setCursorPosition take.
        return row.getStage().stageToScreenCoordinates(row.localToStageCoordinates(new Vector2(row.getWidth() / 2, row.getHeight() / 2)));
    }

    static void console(String line) throws Throwable {
        OnGLThread.run(() -> {
            // The line is typed between two TAB presses, one character at a time into the current
            // input processor, and submitted with ENTER.
            Play.key(Keys.TAB);
            for (char c : line.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
            Play.key(Keys.ENTER);
            Play.key(Keys.TAB);
        });
    }

    /** Ends the opening's dialogue, lets the sequence play out and clicks its tutorial image away. */
    static void skipOpening() throws Throwable {
        await(() -> Game.stateManager.getCurrentState() instanceof DialogueState);
        // ENTER ends the dialogue, and the sequence after it plays on without input.
        key(Keys.ENTER);
        await(() -> !Game.data.inSequence && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        // The tutorial image left by the opening is clicked away.
        OnGLThread.run(() -> Play.clickActor(Game.ui.tutorialImage));
        // the dimmed backdrop takes the clicks until it has faded out
        await(() -> !Game.data.cursorLock && Game.ui.hudUI.hit(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, true) == null);
    }

    /** Scrolls to the object on the tile and clicks its interaction icon near the icon's top left. */
    static void interact(int x, int y) throws Throwable {
        await(() -> !Game.panner.isMoving()); // a pan (a dialogue's, a selection's) ends first
        // World coordinates use 32 pixels per tile, so the tile is multiplied by 32 to centre the
        // camera on it.
        OnGLThread.run(() -> Game.panner.centerOnImmediate(x * 32, y * 32));
        // The icon has to exist and lie on screen before it can be clicked.
        await(() -> iconPoint(x, y) != null && iconPoint(x, y).y > 0);
        OnGLThread.run(() -> Play.clickAt((int) iconPoint(x, y).x, (int) iconPoint(x, y).y, 0));
    }

    static Vector2 iconPoint(int x, int y) {
        // Interaction icons are laid out at 64 pixels per tile; for example, the container at tile
        // (4,8) has its icon at (256,512).
        for (Actor a : Game.ui.interactionsGroup.getChildren())
            if (a.getX() == x * 64 && a.getY() == y * 64)
                return a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(16, 48)));
        return null;
    }

    /** Opens the container and takes what fits into the selected unit's backpack. */
    static void takeFromTheContainer() throws Throwable {
        // Tile (4,8) holds the level's container.
        interact(4, 8);
        await(() -> Game.ui.containerUIVisible);
        // Each check runs on the render thread. The loop stops when the container closes, the
        // backpack is full or no item is left, so items that do not fit stay inside.
        while (OnGLThread.call(() -> Game.ui.containerUIVisible && !unit().backpack.isFull()
                && Play.find(Game.ui.containerUI, ContainerUI.ContainerItem.class, null) != null)) {
            OnGLThread.run(() -> Play.clickActor(Play.find(Game.ui.containerUI, ContainerUI.ContainerItem.class, null)));
        }
        // The container is closed by hand, since the loop can stop with it still open.
        OnGLThread.run(() -> Game.ui.hideContainerUI());
    }

    static void openInventory() throws Throwable {
        await(() -> Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        key(Keys.I);
        // No running actions on the inventory group means its opening animation has finished and
        // the rows stand where they will be clicked.
        await(() -> Game.stateManager.getCurrentState() instanceof InventoryState && Game.ui.inventoryGroup.getActions().size == 0);
    }

    static void openTheDoor() throws Throwable {
        // Tile (8,5) holds the door; the assertion expects opening it to switch the game to
        // turn-based mode.
        interact(8, 5);
        await(() -> Game.data.getGameMode() == GameData.GameMode.TurnBased
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
    }

    static TriggerAction action(int index) {
        // Indexes the map's trigger list in its file order; the numbers used by the tests refer to
        // this level's list.
        return (TriggerAction) Game.world.getMap().getTriggers().get(index);
    }

    @Test(timeout = 60000)
    public void aTheOpeningSequencePlaysCameraDialogueWalkAndTutorialImage() throws Throwable {
        await(() -> Game.stateManager.getCurrentState() instanceof DialogueState
                && Play.find(Game.ui.ingameUI.getRoot(), DialogueBox.class, null) != null);
        // Morten starts on column 2; the sequence walks him one tile right, to column 3.
        OnGLThread.run(() -> assertEquals(2, squad(0).tileX));
        // SPACE shows a line whole, then goes on to the next; after the last the sequence goes on
        while (OnGLThread.call(() -> Game.stateManager.getCurrentState() instanceof DialogueState)) {
            key(Keys.SPACE);
            // The pause gives each press time to take effect before the state is checked again.
            Thread.sleep(300);
        }
        await(() -> !Game.data.inSequence && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        OnGLThread.run(() -> {
            assertEquals(3, squad(0).tileX);
            assertTrue(Game.ui.tutorialImage.hasParent());
            // The cursor stays locked until the tutorial image is clicked away, which skipOpening
            // waits for.
            assertTrue(Game.data.cursorLock);
        });
    }

    @Test(timeout = 90000)
    public void itemsFromTheContainerAreUsedGivenAndRecycled() throws Throwable {
        skipOpening();
        takeFromTheContainer(); // Morten walks there, the backpack fills, the suit stays
        OnGLThread.run(() -> {
            assertTrue(unit().backpack.isFull());
            unit().receiveDamage(7, null, false);
        });
        key(Keys.H); // the best medkit: +6
        // Health 9 after the medkit's +6 means the hit left it at 3.
        await(() -> unit().getCurrentHealth() == 9 && unit().backpack.getItemCount() == 7);

        openInventory();
        // Marks the stimpack limit as reached, so the next stimpack has to pass the overdose
        // warning.
        OnGLThread.run(() -> unit().stimpacksConsumed = Game.balancing.stimpackLimit);
        pick(Game.ui.inventory, "STIMPACK");
        pick(Game.ui.inventory, "USE");
        pick(Game.ui.hudUI.getRoot(), "USE ANYWAY"); // the overdose warning
        OnGLThread.run(() -> assertEquals(7, unit().aimingPoints));

        // The energy is read before the recycling so the gain can be measured.
        int energy = OnGLThread.call(() -> Game.progress.recycledEnergy);
        pick(Game.ui.inventory, "AMMUNITION");
        pick(Game.ui.inventory, "RECYCLE");
        pick(Game.ui.inventory, "GRENADE");
        pick(Game.ui.inventory, "GIVE TO");
        pick(Game.ui.inventory, "SAMUEL");
        pick(Game.ui.inventory, "SMALL MEDKIT");
        pick(Game.ui.inventory, "USE ON TARGET");
        // The small medkit is aimed at the unit's own tile.
        clickTile(unit().tileX, unit().tileY); // on itself
        // The small medkit takes health from 9 to 10.
        await(() -> unit().getCurrentHealth() == 10);
        OnGLThread.run(() -> {
            // Recycling the ammunition is expected to add 5 energy.
            assertEquals(energy + 5, Game.progress.recycledEnergy);
            assertEquals(1, squad(1).backpack.getItemsOfType(Item.ItemType.Grenade).size);
            // The backpack goes from 7 items to 3: one each for the stimpack used, the ammunition
            // recycled, the grenade given and the small medkit used.
            assertEquals(3, unit().backpack.getItemCount());
        });
    }

    /** Each enemy's health plus shield, in the world's order. */
    static int[] enemyLife() {
        // The array follows the world's unit order, so values from before and after an action can
        // be compared by index.
        int[] life = new int[Game.world.getComputerUnits().size];
        for (int i = 0; i < life.length; i++) {
            Unit e = Game.world.getComputerUnits().get(i);
            life[i] = e.getCurrentHealth() + e.getSuit().getCurrentShield();
        }
        return life;
    }

    static void hover(int x, int y) throws Throwable {
        OnGLThread.run(() -> {
            // The tile's centre is projected from world to screen: 32 pixels per tile, plus 16 to
            // reach the middle.
            Vector3 p = Game.gameCamera.project(new Vector3(x * 32 + 16, y * 32 + 16, 0));
            // Camera projection puts y at the bottom while input counts y from the top, so y is
            // flipped with the screen height.
            Gdx.input.getInputProcessor().mouseMoved((int) p.x, Gdx.graphics.getHeight() - (int) p.y);
        });
    }

    @Test(timeout = 90000)
    public void aGrenadeShowsItsArcAndRangeAndDamagesTheEnemiesByRow() throws Throwable {
        skipOpening();
        takeFromTheContainer(); // a grenade among the items
        openTheDoor();
        int[] before = OnGLThread.call(QuartersTest::enemyLife);
        key(Keys.G);
        await(() -> Game.stateManager.getCurrentState() instanceof SelectGrenadeTargetState);
        // Tile (14,9) is beyond the throw range, so the hud must say so.
        hover(14, 9);
        OnGLThread.run(() -> assertNotNull(Play.find(Game.ui.hudUI.getRoot(), Label.class, "TOO FAR")));
        hover(12, 5);
        // Over a tile in range, the arc of the throw is drawn.
        OnGLThread.run(() -> assertTrue(Game.ui.grenadePath.hasParent()));
        clickTile(12, 5); // the two enemies next to it are in the first row, the third is further
        await(() -> Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased
                && unit().backpack.getItemsOfType(Item.ItemType.Grenade).size == 0 && unit().isIdle());
        int[] after = OnGLThread.call(QuartersTest::enemyLife);
        // The two enemies next to the target lose 2 each, as the first row does, and the third
        // enemy keeps all of its life.
        assertEquals(before[0] - 2, after[0]);
        assertEquals(before[1] - 2, after[1]);
        assertEquals(before[2], after[2]);
    }

    @Test(timeout = 120000)
    public void eachHeroUsesItsSpecialSkill() throws Throwable {
        skipOpening();
        openTheDoor();
        for (String hero : new String[] {"ginaNia", "joshConnor", "mortenLannis", "samuelLankford",
                "jennaWallace", "lindaCarter", "rudolphSchaffer", "subject13"}) {
            console("load character " + hero + ".unit"); // takes the first squad slot and its tile
            // Selects the first slot, which now holds the hero that was just loaded.
            key(Keys.NUM_1);
            await(() -> unit().unitSetName.equals(hero) && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
            // F starts the selected hero's special skill; the next state depends on which skill it
            // is.
            key(Keys.F);
            await(() -> !(Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased));
            Object state = OnGLThread.call(() -> Game.stateManager.getCurrentState());
            // This skill goes through the attack state, and a second F confirms it.
            if (state instanceof AttackSelectedTurnBased) key(Keys.F);
            if (state instanceof SelectParalyseTargetState || state instanceof SelectShieldRemoveTargetState) {
                // The first visible enemy is the target; the first click selects it and the second
                // click confirms it.
                Unit target = OnGLThread.call(() -> unit().visibleEnemies.first());
                clickTile(target.tileX, target.tileY); // select, then confirm
                clickTile(target.tileX, target.tileY);
            }
            // A teleport is aimed two tiles left of the unit.
            if (state instanceof TeleportSelectTargetState) clickTile(unit().tileX - 2, unit().tileY);
            await(() -> !unit().specialSkill.available && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
            OnGLThread.run(() -> {
                // Right after a use the countdown is at its full coolDown.
                assertEquals(unit().specialSkill.coolDown, unit().specialSkill.currentCooldown);
                assertNotNull(unit().specialSkill.skillDescription);
            });
        }
        // ENTER ends the turn; the waits follow the computer's turn and the return of the human's
        // turn.
        key(Keys.ENTER); // the cooldowns count down at the next turn
        await(() -> Game.data.turnPhase == GameData.TurnPhase.Computer);
        await(() -> Game.data.turnPhase == GameData.TurnPhase.Human);
        // squad(0) is the last hero loaded; one turn later its countdown is expected to have
        // dropped by one.
        OnGLThread.run(() -> assertEquals(squad(0).specialSkill.coolDown - 1, squad(0).specialSkill.currentCooldown));
    }

    @Test(timeout = 90000)
    public void theInventoryEquipsForAnActionPointShowsInfoAndSwitchesUnits() throws Throwable {
        skipOpening();
        // The first container visit leaves the suit behind, so Samuel's visit can take it.
        takeFromTheContainer(); // Morten takes the rifle, the suit does not fit
        key(Keys.NUM_2);
        takeFromTheContainer(); // Samuel walks there and takes the suit
        openTheDoor();
        openInventory();
        pick(Game.ui.inventory, "SHIELD SUIT");
        pick(Game.ui.inventory, "EQUIP SUIT");
        // Equipping the suit costs one action point.
        await(() -> unit().getSuit().itemId.equals("suit02") && unit().getCurrentActionPoints() == unit().actionPoints - 1);
        // LEFT switches to the previous unit, and the inventory shows that unit's profile.
        key(Keys.LEFT);
        await(() -> unit() == squad(0) && Play.find(Game.ui.inventory, Label.class, "// PROFILE: MORTEN LANNIS") != null);
        pick(Game.ui.inventory, "ASSAULT RIFLE");
        pick(Game.ui.inventory, "EQUIP WEAPON");
        await(() -> unit().getWeapon().itemId.equals("rifle01") && unit().getCurrentActionPoints() == unit().actionPoints - 1);
        OnGLThread.run(() -> {
            Actor pistol = Play.find(Game.ui.inventory, Label.class, "SERVICE PISTOL");
            // The label's origin, its bottom-left corner, is converted to screen coordinates.
            Vector2 p = pistol.getStage().stageToScreenCoordinates(pistol.localToStageCoordinates(new Vector2()));
            // Screen y grows downward, so +5 and -5 move the pointer just inside the label, which
            // opens the weapon info box.
            Gdx.input.getInputProcessor().mouseMoved((int) p.x + 5, (int) p.y - 5);
        });
        OnGLThread.run(() -> assertNotNull(Play.find(Game.ui.hudUI.getRoot(), WeaponInfoBox.class, null)));
    }

    @Test(timeout = 120000)
    public void interactionsPickUpGinaTalkOpenTheDoorAndLeaveTheArea() throws Throwable {
        skipOpening();
        // Tile (5,2) holds Gina; interacting walks Morten there and starts her dialogue.
        interact(5, 2); // Morten walks there and Gina talks
        await(() -> Game.stateManager.getCurrentState() instanceof DialogueState);
        while (OnGLThread.call(() -> Game.stateManager.getCurrentState() instanceof DialogueState)) {
            key(Keys.SPACE);
            Thread.sleep(300);
        }
        // Picking Gina up adds her both to the squad and to the team.
        await(() -> Game.progress.getSquad().getMembers().size == 3 && Game.progress.getTeam().getMemberById("ginaNia") != null
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        interact(6, 9); // the terminal: a required talk
        await(() -> Game.stateManager.getCurrentState() instanceof DialogueState);
        key(Keys.ENTER);
        // Finishing the required talk empties the list and activates the exit.
        await(() -> Game.data.requiredTalks.size == 0 && exit().getActivated());
        openTheDoor();
        OnGLThread.run(() -> {
            // The door's tile must no longer block movement, and the fog must show the room behind
            // it.
            assertEquals(CollisionMap.FREE, Game.world.getMap().getCollisionMap().getCollision(8, 5));
            assertEquals(15, Game.world.getMap().getFogOfWar().getBit(12, 5));
        });
        console("killAll"); // with Gina picked up, the enemies' end brings back real time with a flash
        key(Keys.ENTER);
        // Triggers 36 and 38 have to finish, and real time has to return.
        await(() -> action(36).isFinished() && action(38).isFinished() && Game.data.getGameMode() == GameData.GameMode.RealTime);
        interact(14, 9);
        // Tile (14,9) is the exit; it asks for confirmation before the level is left.
        await(() -> Play.find(Game.ui.hudUI.getRoot(), Label.class, "YES") != null);
        pick(Game.ui.hudUI.getRoot(), "YES"); // the lists lead from this level to the homebase
        await(() -> "homebase.hmap".equals(Game.progress.getCurrentMap()) && Game.halfway.getScreen() instanceof GameScreen);
        goToTheQuarters(); // back for the next tests
    }

    static com.alrovel.halfway.objects.attributes.Attribute exit() {
        // Returns the first attribute of the exit object on tile (14,9), or null if no object
        // stands there.
        for (com.alrovel.halfway.objects.GameObject o : Game.world.getMap().getActionLayer().objects)
            if (o.tileX == 14 && o.tileY == 9) return ((GameItem) o).getAttributes().first();
        return null;
    }

    @Test(timeout = 120000)
    public void theMapsTriggersRunWhenTheirConditionsAreMet() throws Throwable {
        skipOpening();
        takeFromTheContainer();
        key(Keys.NUM_2);
        takeFromTheContainer(); // the container is empty: the door in the wall opens
        // Status 1 is what the test waits for once the container has been emptied.
        await(() -> wallDoor().getStatus() == 1);
        openTheDoor(); // the alarm layer shows, a sound plays, the enemies wake after a while
        OnGLThread.run(() -> {
            // The first post layer is the alarm layer, made visible by opening the door.
            assertTrue(Game.world.getMap().getPostLayers().first().visible);
            assertTrue(action(22).isExecuted());
        });
        // Trigger 26 has to finish before the enemies are killed.
        await(() -> action(26).isFinished());
        console("killAll");
        key(Keys.ENTER);
        await(() -> Game.data.getGameMode() == GameData.GameMode.RealTime
                && Game.stateManager.getCurrentState() instanceof MoveSelectedTurnBased);
        OnGLThread.run(() -> Game.panner.centerOnImmediate(14 * 32, 4 * 32));
        // The click sends the selected unit to the far end at (14,4).
        clickTile(14, 4); // the far end of the quarters: a jump sequence brings a soldier
        await(() -> Game.stateManager.getCurrentState() instanceof JumpSequenceState && Game.data.inSequence);
        // The jump sequence has to leave exactly one computer unit, run trigger 45 and end.
        await(() -> Game.world.getComputerUnits().size == 1 && action(45).isExecuted() && !Game.data.inSequence);
    }

    static com.alrovel.halfway.objects.GameObject wallDoor() {
        // Returns the object on tile (0,8), or null if none is there.
        for (com.alrovel.halfway.objects.GameObject o : Game.world.getMap().getActionLayer().objects)
            if (o.tileX == 0 && o.tileY == 8) return o;
        return null;
    }

    @Test(timeout = 90000)
    public void savedPopupTutorialImageAltLabelsAndTheActivityLog() throws Throwable {
        // Checked before the opening is skipped, since the level-start save has just shown its
        // notice.
        OnGLThread.run(() -> assertTrue(Game.ui.gameSavedNotification.hasParent()));
        skipOpening();
        OnGLThread.run(() -> {
            assertTrue(Game.ui.tutorialImage.hasParent()); // moved to the top left
            // While ALT is held, interaction labels show over the map, and they go away when it is
            // released.
            Gdx.input.getInputProcessor().keyDown(Keys.ALT_LEFT);
            assertNotNull(Play.find(Game.ui.ingameUI.getRoot(), Label.class, "OPEN CONTAINER"));
            assertNotNull(Play.find(Game.ui.ingameUI.getRoot(), Label.class, "TALK TO TERMINAL"));
            Gdx.input.getInputProcessor().keyUp(Keys.ALT_LEFT);
            assertNull(Play.find(Game.ui.ingameUI.getRoot(), Label.class, "OPEN CONTAINER"));
        });
        openTheDoor();
        key(Keys.X);
        key(Keys.X); // Morten fires: the log tells the hit or the miss
        // Passes once any log line starts with the shooter's name.
        await(() -> {
            for (Actor line : Game.ui.activityLog.getChildren())
                if (((Label) line).getText().toString().startsWith("MORTEN ")) return true;
            return false;
        });
    }
}
