/*
 * Keeps the game's shared services in static fields and wires them together. Constructing a Game
 * loads balancing and the item lists and rebuilds per-game objects such as the world, UI, AI and
 * audio pool. Objects created only when null, like progress, controls and level points, carry over
 * into later games. update advances the subsystems each frame unless in editor mode, and the
 * static navigation methods swap screens through halfway. halfway and, through setGameCamera,
 * panner must be set before update or any screen change runs.
 */
package com.alrovel.halfway.game;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.assets.meta.AssetMetaData;
import com.alrovel.halfway.audio.AudioLibrary;
import com.alrovel.halfway.audio.AudioPool;
import com.alrovel.halfway.game.item.ItemList;
import com.alrovel.halfway.game.units.UnitList;
import com.alrovel.halfway.game.weapon.CurveList;
import com.alrovel.halfway.game.weapon.WeaponList;
import com.alrovel.halfway.gamestate.GameStateManager;
import com.alrovel.halfway.mods.ModificationsManager;
import com.alrovel.halfway.objects.triggers.TriggersList;
import com.alrovel.halfway.renderer.AberrationEffect;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.renderer.GameRenderer;
import com.alrovel.halfway.renderer.ScreenFader;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.screen.GoliathMap;
import com.alrovel.halfway.serialisation.GameBalancingHandler;
import com.alrovel.halfway.serialisation.assets.AssetMetaDataHandler;
import com.alrovel.halfway.serialisation.assets.PlayerCommentsHandler;
import com.alrovel.halfway.serialisation.assets.SkillDescriptionHandler;
import com.alrovel.halfway.serialisation.assets.TutorialTextListHandler;
import com.alrovel.halfway.serialisation.items.CurveListHandler;
import com.alrovel.halfway.serialisation.items.ItemListHandler;
import com.alrovel.halfway.serialisation.items.WeaponListHandler;
import com.alrovel.halfway.serialisation.levelmap.LevelPointListHandler;
import com.alrovel.halfway.serialisation.levelmap.ProgressPackListHandler;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.texts.DialogueList;
import com.alrovel.halfway.texts.TutorialTextList;
import com.alrovel.halfway.ui.console.DebugConsole;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.map.LevelPointList;
import com.alrovel.halfway.ui.newUI.map.ProgressPackList;
import com.alrovel.halfway.ui.newUI.options.GameOptions;
import com.alrovel.halfway.unitaction.ActionProcessor;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.MouseUtility;

public class Game {

    public static final int TILE_SIZE = 32;
    /**
     * Half of TILE_SIZE; change the two together.
     */
    public static final float HALF_TILE_SIZE = 16f;

    public static final String version = "1.2.14";

    public static String executable;
    public static boolean startedFromEditor = false;//Used to determine whether the game was started from the editor or not
    /**
     * Copied once when the class initialises, so later changes to FileRedirector.releaseMode are
     * not seen here.
     */
    public static boolean releaseMode = FileRedirector.releaseMode;
    public static boolean startedFromSteam = false; // Used to determine whether the game was started from Steam

    public static ModificationsManager modificationsManager;
    public static GameOptions.ModificationSettings modificationSettings;

    public static World world;
    public static GameStateManager stateManager;
    public static GameData data;

    public static OrthographicCamera gameCamera;
    public static OrthographicCamera uiCamera;
    public static GameRenderer renderer;
    public static Assets assets;
    public static AI ai;
    public static GameUI ui;
    public static MouseUtility mouseUtility;

    public static CameraPanner panner;
    public static AudioPool audioPool;
    public static AudioLibrary audioLibrary;
    public static DialogueList dialogues;
    public static UnitList unitList;
    public static GameProgress progress;

    public static Halfway halfway;
    public static DebugConsole debugConsole;
    public static ScreenFader screenFader;

    public static GameBalancing balancing;
    public static GameEventTracker eventTracker;
    public static ShuffleBags shuffleBags;
    public static ActionProcessor actionProcessor;
    public static WeaponList weapons;
    public static ItemList items;
    public static ItemList suits;
    public static ItemList ammunition;
    public static CurveList accuracyCurves;
    public static LevelPointList levelPoints;
    public static ProgressPackList progressPacks;
    public static TutorialTextList tutorialTexts;
    /**
     * Starts as an empty map so it is non-null before the first Game is built; loadDefaults
     * replaces it.
     */
    public static ObjectMap<String, String> skillDescriptions = new ObjectMap<String, String>();
    public static PlayerComments playerComments;
    public static AssetMetaData assetMeta;
    public static AberrationEffect aberrationEffect;
    /**
     * Set by goToLevelMap and cleared by update once the map screen has been set.
     */
    public static boolean switchToMap;
    public static GoliathMap.MapMode mapMode;

    public static GameOptions.Controls controls;

    /**
     * Each construction replaces the static per-game state, so building a second Game discards the
     * previous world, lists, UI and audio pool.
     */
    public Game(Assets assets) {
        Log.log("Game", "----------");
        Log.log("Game", "instantiating new game ...");
        Log.log("Game", "----------");

        balancing = GameBalancingHandler.loadGameBalancingFromFile(FileRedirector.getModifyableFile("lists/balancing.json"));

        world = new World();
        stateManager = GameStateManager.instance();
        // Reuses the singleton manager but clears its states for the new game.
        stateManager.resetStates();

        data = new GameData();

        // Must come before loadDefaults, which reads this static assets field for its effect and
        // icon loading.
        Game.assets = assets;

        // The renderer survives between games unless the mod settings ask for a restart. When a
        // renderer already exists, modificationSettings must be set because its needsRestart is
        // read; on the first game the null check skips that read.
        if (renderer == null || modificationSettings.needsRestart) {
            renderer = new GameRenderer(Game.assets);
        } else {
            renderer.reset();
        }

        weapons = new WeaponList();
        items = new ItemList();
        suits = new ItemList();
        ammunition = new ItemList();
        accuracyCurves = new CurveList();
        // Built empty here because loadDefaults fills it in place; loadDefaults replaces most of
        // the other lists outright.
        dialogues = new DialogueList();
        unitList = new UnitList();
        shuffleBags = new ShuffleBags();
        loadDefaults();
        ai = AI.instance();
        ai.initialize();
        // AI is a singleton: initialize and then newGame reset it for this game.
        ai.newGame();

        if (ui != null) {
            ui.dispose();
        }
        ui = new GameUI();

        // progress and eventTracker are created only once and carry over into later games.
        if (progress == null) {
            progress = new GameProgress();
        }

        if (eventTracker == null) {
            eventTracker = new GameEventTracker();
        }

        audioPool = new AudioPool();
        screenFader = new ScreenFader();

        aberrationEffect = new AberrationEffect();
        actionProcessor = new ActionProcessor();
        TriggersList.buildTriggersList();

        if (mouseUtility == null) {
            mouseUtility = new MouseUtility();
        }

        if (controls == null) {
            controls = new GameOptions.Controls();
        }

        if (modificationSettings != null) {
            // Cleared after the renderer decision above so the next Game reuses the renderer.
            modificationSettings.needsRestart = false;
        }

        Log.log("Game", "----------");
        Log.log("Game", "instantiating new game - done");
        Log.log("Game", "----------");
    }

    private void loadDefaults() {
        accuracyCurves = CurveListHandler.loadCurveListFromFile(FileRedirector.getModifyableFile("lists/accuracyCurves.json"));
        weapons = WeaponListHandler.loadListFromFile(FileRedirector.getModifyableFile("lists/weapons.json"));
        items = ItemListHandler.loadListFromFile(FileRedirector.getModifyableFile("lists/items.json"));
        suits = ItemListHandler.loadListFromFile(FileRedirector.getModifyableFile("lists/suits.json"));
        ammunition = ItemListHandler.loadListFromFile(FileRedirector.getModifyableFile("lists/ammunition.json"));
        // Level points are loaded only for the first game; the other lists here are read again
        // from disk each time.
        if (levelPoints == null) {
            levelPoints = LevelPointListHandler.loadLevelPointListFromFile(FileRedirector.getModifyableFile("lists/levelPoints.json"));
        }
        progressPacks = ProgressPackListHandler.loadProgressPackListFromFile(FileRedirector.getModifyableFile("lists/progressPacks.json"));
        tutorialTexts = TutorialTextListHandler.loadTutorialTextFromFile(FileRedirector.getModifyableFile("tutorial/turorialText.json"));
        dialogues.loadAllDialogues();
        skillDescriptions = SkillDescriptionHandler.loadSkillDescriptionsFromFile(FileRedirector.getModifyableFile("lists/skillDescriptions.json"));
        playerComments = new PlayerComments(PlayerCommentsHandler.loadPlayerCommentsFromFile(FileRedirector.getModifyableFile("playerComments/playerComments.json")));
        assetMeta = AssetMetaDataHandler.loadAssetMetaDataFromFile(FileRedirector.getModifyableFile("lists/assetMetaData.json"));


        // Runs for every new Game, so these loaders are called again on each restart.
        assets.fxAssets.loadAndAddShieldEffectType("shieldPlayer");
        assets.fxAssets.loadAndAddShieldEffectType("shieldEnemy");
        assets.fxAssets.loadAndAddShieldEffectType("shieldDrone");
        assets.uiLibrary.loadAndAddItemIcon("ammo");
    }

    /**
     * Does nothing while data.editorMode is set; otherwise advances each per-frame subsystem and
     * the cursor and level timers by delta.
     */
    public void update(float delta) {
        if (!data.editorMode) {
            world.update(delta);
            panner.update(delta);
            ui.update(delta);
            stateManager.update(delta);
            audioPool.update(delta);
            screenFader.update(delta);
            actionProcessor.update(delta);
            data.cursorStateTime += delta;
            data.currentLevelTime += delta;
            playerComments.update(delta);
            aberrationEffect.update(delta);
            assets.musicAssets.update(delta);

            // The map screen is shown only once the fader reports Idle, which lets the fade
            // started by goToLevelMap run first. The flag is then cleared so the screen is set
            // just once.
            if (switchToMap && screenFader.phase == ScreenFader.ScreenFaderPhase.Idle) {
                halfway.setScreen(new GoliathMap(halfway, assets));
                switchToMap = false;
            }
        }
    }

    /**
     * A new CameraPanner is made for each camera, and update depends on it, so this must be called
     * before the first update.
     */
    public static void setGameCamera(OrthographicCamera camera) {
        gameCamera = camera;
        panner = new CameraPanner(gameCamera);
    }

    public static void setUICamera(OrthographicCamera camera) {
        uiCamera = camera;
    }

    /**
     * file may be null here. In that case the intro track keeps playing; it is stopped only when a
     * level file is given.
     */
    public static void goToGame(FileHandle file) {
        halfway.setScreen(new GameScreen(halfway, renderer, assets, file));
        if (assets.musicAssets.introTrack.isPlaying() && file != null) {
            assets.musicAssets.introTrack.stop();
        }
    }

    /**
     * file must be non-null because its name is logged.
     */
    public static void goToLevel(FileHandle file) {
        // States are reset only when leaving a running GameScreen, not when coming from another
        // screen.
        if ((halfway.getScreen() instanceof GameScreen)) {
            stateManager.resetStates();
        }
        Log.log("Game", "Changing level to: " + file.name());
        audioPool.stop();
        if (assets.musicAssets.introTrack.isPlaying()) {
            assets.musicAssets.introTrack.stop();
        }

        // Notifies the current map before the new GameScreen for file is created.
        world.getMap().onLevelChanged();

        halfway.setScreen(new GameScreen(halfway, renderer, assets, file));
    }

    public static void goToLevelMap() {
        audioPool.stop();

        switchToMap = true;
        // Starts from fully transparent black and fades to black over 2.0 with linear easing;
        // update performs the screen change afterwards.
        screenFader.setCurrentColor(new Color(0, 0, 0, 0));
        screenFader.fadeTo(2.0f, Color.BLACK, Interpolation.linear);
    }

    public static void missionFailed() {
        Log.log("Mission failed.");
        data.setGameMode(GameData.GameMode.Paused);
        ui.showMissionFailedMenu();
    }

    public static void restartLevel() {
        data.setGameMode(GameData.GameMode.Paused);
        // Replaces the shared progress with the saved one. If nothing loads, progress becomes null
        // and the game stays paused without changing level.
        progress = GameProgressHandler.loadGameProgress();
        if (progress != null) {
            // The level file is resolved under levels/ from the map name stored in progress.
            goToLevel(FileRedirector.getModifyableFile("levels/" + progress.getCurrentMap()));
        }
    }

    /**
     * Same flow as restartLevel, but the progress comes from loadHomebaseProgress.
     */
    public static void restartInHB() {
        data.setGameMode(GameData.GameMode.Paused);
        progress = GameProgressHandler.loadHomebaseProgress();
        if (progress != null) {
            goToLevel(FileRedirector.getModifyableFile("levels/" + progress.getCurrentMap()));
        }
    }
}
