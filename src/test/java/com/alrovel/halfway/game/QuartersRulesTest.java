/*
 * Checks single rules of the second level by calling the game's objects directly rather than
 * through input. The rules covered are item effects, grenade damage by row, skill cooldowns, a
 * condition listener, a pickup run inside a sequence, dialogue parsing, and save-and-load round
 * trips of the item list and the map. Setup reuses QuartersTest. The class hook loads the level
 * once. Before each test the level is restarted from its saved start and the opening is played
 * out, so every test starts from the same world. Most bodies run inside OnGLThread.run so game
 * state is only touched on the render thread; the dialogue test needs no game state and runs on
 * the test thread.
 */
package com.alrovel.halfway.game;

import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.Play;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.ItemList;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.skills.Skill;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.ConditionListener;
import com.alrovel.halfway.objects.triggers.SequenceBeginListener;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggersList;
import com.alrovel.halfway.objects.triggers.actions.CharacterPickupAction;
import com.alrovel.halfway.objects.triggers.actions.TimerAction;
import com.alrovel.halfway.objects.triggers.conditions.GeneralCondition;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.serialisation.items.ItemListHandler;
import com.alrovel.halfway.serialisation.map.MapHandler2;
import com.alrovel.halfway.texts.Dialogue;
import com.alrovel.halfway.texts.DialogueParser;
import com.alrovel.halfway.utils.FileRedirector;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;

import static com.alrovel.halfway.Play.await;
import static com.alrovel.halfway.game.QuartersTest.squad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the second level's jobs rest on, checked on its map and squad. */
public class QuartersRulesTest {

    /**
     * Runs once for the class: a new game, save slot 3 and the level loaded, exactly as
     * QuartersTest sets them up.
     */
    @BeforeClass
    public static void enterTheQuarters() throws Throwable {
        QuartersTest.enterTheQuarters();
    }

    @Before
    public void restartLevel() throws Throwable {
        // QuartersTest.restartLevel is an instance method, so a throwaway instance is made to call
        // it; it returns once the opening sequence has begun, which skipOpening needs because it
        // first waits for the opening's dialogue.
        new QuartersTest().restartLevel();
        QuartersTest.skipOpening();
    }

    @Test(timeout = 60000)
    public void itemsHealWithinReachForAnActionPointFillShieldsAndAStimpacksAfterEffectFollowsItsBoost() throws Throwable {
        OnGLThread.run(() -> {
            Game.data.setGameMode(GameData.GameMode.TurnBased); // where items cost action points
            Unit morten = squad(0), samuel = squad(1); // two tiles apart
            UsableItem medkit = (UsableItem) Game.items.getItemClone("medkit01");
            // Five damage is dealt so the medkit has something to heal.
            morten.receiveDamage(5, null, false);
            // Two tiles are too far for the medkit, so canUse is expected to refuse Samuel using
            // it on Morten.
            assertFalse(medkit.canUse(samuel, morten));
            medkit.use(morten, null);
            // The medkit heals Morten up to 8 and takes one action point from him for the use.
            assertEquals(8, morten.getCurrentHealth());
            assertEquals(morten.actionPoints - 1, morten.getCurrentActionPoints());
            // One more action point is spent, after which the medkit is expected to be unusable by
            // Morten.
            morten.useActionPoints(1);
            assertFalse(medkit.canUse(morten, null));

            samuel.equipSuit((Suit) Game.suits.getItemClone("suit02")); // a shield cell fills it up to 2
            samuel.getSuit().setCurrentShield(1);
            ((UsableItem) Game.items.getItemClone("shieldBoost02")).use(samuel, null);
            // The boost takes the shield from 1 to the suit's maximum of 2.
            assertEquals(2, samuel.getSuit().getCurrentShield());
            // A shield filled up during its countdown still recharges after the next hit.
            samuel.getSuit().receiveDamage(1);
            ((UsableItem) Game.items.getItemClone("shieldBoost02")).use(samuel, null);
            // Before this loop the hit took the shield to 1 and the second boost refilled it to 2
            // while its recharge countdown was running.
            for (int turn = 0; turn < 3; turn++) samuel.newTurn();
            samuel.getSuit().receiveDamage(2);
            // Three turns after the hit of 2 the shield is expected to be back at 2; without the
            // recharge it would still be empty.
            for (int turn = 0; turn < 3; turn++) samuel.newTurn();
            assertEquals(2, samuel.getSuit().getCurrentShield());


            // The base value is read before the stimpack so each turn can be compared with it.
            int aiming = morten.aimingPoints;
            ((UsableItem) Game.items.getItemClone("stimpack01")).use(morten, null);
            // The expected aiming after each turn. Turn 0, right after the use, and turn 1 have
            // the boost of +2. Turn 2 has the after-effect of -1. From turn 3 on, aiming is back
            // at its base.
            int[] expected = {aiming + 2, aiming + 2, aiming - 1, aiming};
            for (int turn = 0; turn < expected.length; turn++) {
                // The message names the turn so a failure shows which step of the buff chain was
                // wrong.
                assertEquals("turn " + turn, expected[turn], morten.aimingPoints);
                morten.newTurn();
            }

            // A pack that is not used up begins its own buffs on each use.
            UsableItem lastingPack = (UsableItem) Game.items.getItemClone("stimpack01");
            lastingPack.use(morten, null);
            lastingPack.use(morten, null);
            // Two uses start two buff chains; after three turns both boosts and both after-effects
            // are expected to be over.
            for (int turn = 0; turn < 3; turn++) morten.newTurn();
            assertEquals(aiming, morten.aimingPoints);
        });
    }

    @Test(timeout = 60000)
    public void aGrenadeHitsTheCentreTheFirstAndTheSecondRowLess() throws Throwable {
        OnGLThread.run(() -> {
            Grenade grenade = (Grenade) Game.items.getItemClone("grenade01"); // 4 damage
            grenade.setOwner(squad(0));
            // The list is read once here; the damage array below indexes it in the same order.
            Array<Unit> enemies = Game.world.getComputerUnits(); // at (13,5), (13,6) and (13,8)
            // The sum is taken at the centre (13,6). The enemy on the centre takes the full 4. The
            // enemy at (13,5), one row away, takes 2. The enemy at (13,8), two rows away, takes 1.
            // That gives 4 + 2 + 1 = 7.
            assertEquals(4 + 2 + 1, grenade.computeAccumulatedDamage(13, 6, Unit.Faction.Computer));
            int[] life = new int[3];
            // Health plus shield is compared, so the check holds no matter whether a hit lands on
            // the shield or on health.
            for (int i = 0; i < 3; i++) life[i] = enemies.get(i).getCurrentHealth() + enemies.get(i).getSuit().getCurrentShield();
            grenade.setTarget(13, 6);
            grenade.applyDamage();
            // In the world's order: (13,5) is in the first row and loses 2, (13,6) is the centre
            // and loses 4, (13,8) is in the second row and loses 1.
            int[] damage = {2, 4, 1};
            for (int i = 0; i < 3; i++)
                assertEquals(life[i] - damage[i], enemies.get(i).getCurrentHealth() + enemies.get(i).getSuit().getCurrentShield());
        });
    }

    @Test(timeout = 60000)
    public void aClonedHerosSkillCoolsDownOnlyWhenItTookEffectAndIsBackAfterItsTurns() throws Throwable {
        OnGLThread.run(() -> {
            Unit gina = Game.unitList.loadAndAddUnit("ginaNia.unit"); // a clone of the loaded unit
            // The backpack must point to the clone that was added, not to the unit it was cloned
            // from.
            assertSame(gina, gina.backpack.owner);
            gina.postLoadingProcess();
            Skill paralyse = gina.specialSkill;
            Game.data.currentTarget = null;
            // With no current target, afterUse must not start the cooldown.
            paralyse.afterUse(); // no target chosen
            assertTrue(paralyse.available);
            Game.data.currentTarget = Game.world.getComputerUnits().first();
            paralyse.afterUse();
            // Checks that the skill is unavailable before each turn the cooldown lasts. For
            // example, with a coolDown of 3 it is checked unavailable at turns 0, 1 and 2 and must
            // be available after the third newTurn.
            for (int turn = 0; turn < paralyse.coolDown; turn++) {
                assertFalse(paralyse.available);
                gina.newTurn();
            }
            assertTrue(paralyse.available);
        });
    }

    @Test(timeout = 60000)
    public void aConditionListenerActsOnceAndOnlyWhileActivated() throws Throwable {
        OnGLThread.run(() -> {
            ConditionListener listener = new ConditionListener();
            // This condition is read from Game.data.charactersToPickUp, which the test sets by
            // hand below.
            listener.setCondition(GeneralCondition.getConditionFromEnum(GeneralCondition.GeneralConditions.CharactersPickedUp));
            TimerAction timer = new TimerAction();
            // The timer sits in link slot 0 as the action the listener runs once its condition is
            // met.
            listener.setLinkedTrigger(0, timer);
            listener.setActivated(false);
            // The condition is met here, but a listener that is not activated must not run its
            // action.
            Game.data.charactersToPickUp = 0;
            listener.update(0);
            assertFalse(timer.isExecuted());
            listener.setActivated(true);
            Game.data.charactersToPickUp = -1; // met at exactly zero only
            listener.update(0);
            assertFalse(timer.isExecuted());
            Game.data.charactersToPickUp = 0;
            listener.update(0);
            // Only at zero while activated does the linked timer run.
            assertTrue(timer.isExecuted());
            // Even though the count is still zero, the listener is expected to report its
            // condition as no longer met once it has acted, so it cannot fire twice.
            assertFalse(listener.conditionMet());
        });
    }

    /** A character pickup run by a sequence: a sequence ignores queued states. */
    @Test(timeout = 60000)
    public void aCharacterPickupActionInsideASequencePicksTheCharacterUp() throws Throwable {
        // The action is declared outside the GL task so the await below, on the test thread, can
        // poll it.
        CharacterPickupAction pickup = new CharacterPickupAction();
        OnGLThread.run(() -> {
            // The object on tile (5,2) is the character the pickup takes into the squad.
            for (GameObject o : Game.world.getMap().getActionLayer().objects)
                if (o.tileX == 5 && o.tileY == 2) pickup.setLinkedItem(o);
            SequenceBeginListener begin = new SequenceBeginListener();
            begin.setLinkedTrigger(0, pickup);
            // A begin listener in the map links the pickup to a sequence.
            Game.world.getMap().beginListener.add(begin);
            // Executing the pickup must put the game into a sequence straight away.
            pickup.execute();
            assertTrue(Game.data.inSequence);
        });
        // The pickup finishes over later frames, so it is awaited outside the GL task; a squad of
        // three shows that the character joined.
        await(() -> pickup.isFinished() && Game.progress.getSquad().getMembers().size == 3);
    }

    @Test(timeout = 60000)
    public void aDialogueFileReadsWhoSpeaksTheSideAndEscapedText() throws Throwable {
        File file = File.createTempFile("talk", ".txt");
        FileHandle handle = new FileHandle(file);
        // Each line holds a speaker, an alignment and text, separated by '#'. '?' marks the owner,
        // '!' the current actor and a digit a character index; R and L give the alignment. The
        // escaped quotes and the Unicode escape must be decoded, the text is upper-cased, and the
        // blank line must yield no segment.
        handle.writeString("?#R#who \\\"are\\\" you?\n\n!#L#a\\u0062c\n1#L#x#y\n", false);
        Dialogue dialogue = DialogueParser.parseDialogue(handle);
        Array<Dialogue.DialogueSegment> lines = dialogue.getSegments();
        assertEquals(3, lines.size);
        assertEquals(Dialogue.ATTRIBUTE_OWNER, lines.get(0).characterIndex);
        assertEquals(Align.right, lines.get(0).align);
        assertEquals("WHO \"ARE\" YOU?", lines.get(0).text);
        assertEquals(Dialogue.CURRENT_ACTOR, lines.get(1).characterIndex);
        assertEquals("ABC", lines.get(1).text);
        assertEquals(1, lines.get(2).characterIndex);
        assertEquals("X", lines.get(2).text); // a '#' ends the text
        // Overwrites the file with a line that has only a speaker and text and no alignment field,
        // which the parser must reject.
        handle.writeString("0#no text\n", false);
        try {
            DialogueParser.parseDialogue(handle);
            // Reached only if the parser accepted the malformed line.
            fail();
        } catch (GdxRuntimeException expected) {
        }
        file.delete();
    }

    @Test(timeout = 60000)
    public void theItemListIsSavedAndLoadsBackWithItsIconsAndTheGrenadesOwnership() throws Throwable {
        OnGLThread.run(() -> {
            FileHandle copy = FileHandle.tempFile("items");
            // The live item list is saved to a temporary file and read back into a new list.
            ItemListHandler.saveListToFile(copy, Game.items);
            ItemList loaded = ItemListHandler.loadListFromFile(copy);
            for (Item item : Game.items.getItems())
                assertEquals(item.itemId, item.iconId, loaded.items.get(item.itemId).iconId);
            assertEquals(Item.ItemOwnership.Player, loaded.items.get("grenade01").ownership);
            copy.delete();
        });
    }

    @Test(timeout = 60000)
    public void aMapWithEveryTriggerKindIsSavedUnderShortTagsAndLoadsBack() throws Throwable {
        OnGLThread.run(() -> {
            // The level is loaded fresh from its file and is not the map currently in play.
            FileHandle level = FileRedirector.getModifyableFile("levels/02_Quarters.hmap");
            Map map = MapHandler2.loadMap(level, false);
            TriggersList.buildTriggersList();
            // One clone of every trigger prototype is added, so the save has to write each trigger
            // kind.
            for (Trigger prototype : TriggersList.triggersList) map.addTrigger(prototype.clone());
            Array<String> kinds = new Array<String>();
            // Class names are recorded in the map's order, to be compared after loading.
            for (Trigger t : map.getTriggers()) kinds.add(t.getClass().getName());

            FileHandle copy = FileHandle.tempFile("quarters");
            MapHandler2.saveMap(copy, map);
            // No full package name may appear in the saved text; every kind must be written under
            // its short tag.
            assertFalse(copy.readString().contains("com.alrovel"));
            Array<String> loaded = new Array<String>();
            for (Trigger t : MapHandler2.loadMap(copy, false).getTriggers()) loaded.add(t.getClass().getName());
            // libGDX Array.equals compares element by element, so the loaded triggers must have
            // the same kinds in the same order.
            assertEquals(kinds, loaded);
            copy.delete();
        });
    }
}
