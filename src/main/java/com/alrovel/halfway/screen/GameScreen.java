/*
 * Runs a playable level: the constructor loads a map into the static Game world, places the saved
 * squad on the map's starting points, builds a hidden debug console and an input multiplexer,
 * picks the home-base or turn-based state, starts audio and saves progress. Each frame, update
 * advances the game and the console stage, and present clears the screen, has the GameRenderer
 * draw the world, then draws the console on top. Almost all shared state lives in static fields of
 * Game, so the constructor's steps depend on one another's order. The screen is the multiplexer's
 * last processor, so it only receives key and scroll events that no UI stage and no state manager
 * consumed.
 */
package com.alrovel.halfway.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.audio.MusicTracker;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.states.human.HomeBaseState;
import com.alrovel.halfway.gamestate.states.human.MissionBriefingState;
import com.alrovel.halfway.gamestate.states.human.TurnBasedMode;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.misc.PlayerStartingPoint;
import com.alrovel.halfway.renderer.GameRenderer;
import com.alrovel.halfway.serialisation.map.MapHandler2;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.console.DebugConsole;
import com.alrovel.halfway.ui.newUI.options.GameOptions;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.ScreenshotFactory;

public class GameScreen extends Screen implements InputProcessor {

    Game game;
    protected GameRenderer gameRenderer;

    Stage consoleStage;
    InputMultiplexer multiplexer;

    MusicTracker tracker;

    /**
     * Order matters: loadGameMap must set Game.world's map before addHumanUnits reads fog areas
     * from it, the UI stages and consoleStage must exist before setupInputMultiplexer adds them,
     * and startGame reads the squad members that were just placed.
     */
    public GameScreen(Halfway halfway, GameRenderer gameRenderer,Assets assets,FileHandle map) {
        super(halfway);
        Game.executable = "G";

        Game.halfway = this.halfway;
        Game.data.menuMode = false;
        game = new Game(assets);
        Map loadedMap = loadGameMap(map);

        addHumanUnits(loadedMap);

        consoleStage = new Stage(new ScreenViewport());
        DebugConsole console = new DebugConsole(consoleStage);
        Game.debugConsole = console;

        consoleStage.addActor(console);
        // The console starts hidden and is shown later through the ToggleIngameConsole action in
        // keyDown.
        Game.debugConsole.hideImmediately();

        setupInputMultiplexer();

        this.gameRenderer = gameRenderer;
        Game.ui.batch.setShader(Game.assets.defaultShader);

        // Hides and confines the system cursor while the level runs.
        Gdx.input.setCursorCatched(true);

        startGame();
        playAudio();

        Game.ui.inventory.inventory.backpackUI.recreateEquipBoxes();
        Game.ui.teamEquipment.inventory.backpackUI.recreateEquipBoxes();
        Game.ui.teamEquipment.homebaseStash.backpack.recreateEquipBoxes();

        Game.ui.defaultBorder.hideLeaveAreaButton();

        // Progress is saved only after the units and the starting state are in place, so the save
        // holds the squad as it stands on the new map.
        GameProgressHandler.saveGameProgress();

        if(!Game.data.tutorialMode)
            Game.ui.showSavedNotification();

        Game.eventTracker.onLevelStarted(Game.progress.getCurrentMap());
    }

    /**
     * A null handle falls back to the default level file and leaves the recorded current map
     * unchanged; any other handle also records its file name as the current map.
     */
    private Map loadGameMap(FileHandle map) {
        Map loadedMap = null;

        if(map == null) {
            loadedMap = MapHandler2.loadMap(FileRedirector.getModifyableFile("levels/01_WakeUpCall_a.hmap"),true);
        } else {
            loadedMap = MapHandler2.loadMap(map,true);
            Game.progress.setCurrentMap(map.name());
        }

        // Clears the required talks so none from a previous map carry over into this one.
        Game.data.requiredTalks.clear();
        Game.world.setMap(loadedMap);
        // Triggers and attributes are processed only after the world holds the map.
        loadedMap.processTriggers();
        loadedMap.processAttributes();

        return loadedMap;
    }

    private void playAudio() {
        Game.audioPool.loadMapTracks();
        Game.audioPool.play();
        // The sound key is "RoomTone" followed by the environment's name, so every environment
        // value needs a matching entry in environmentSet.
        Game.assets.sfxAssets.environmentSet.getSound("RoomTone"+Game.world.getMap().environment.toString()).play();
        Game.assets.sfxAssets.attachTimedSounds();
    }

    private void startGame() {
        // Only the first starting position centres the camera, and an empty list throws here. Tile
        // coordinates are multiplied by 32 to give pixels, e.g. tile (3, 5) centres on (96, 160).
        PlayerStartingPoint startingPoint = Game.world.getMap().startingPositions.get(0);
        Game.panner.centerOnImmediate(startingPoint.position.x *32, startingPoint.position.y * 32);
        Game.data.currentHumanUnit = Game.progress.getSquad().getMembers().first();

        if(Game.data.isInHomebase) {
            Game.world.getMap().getFogOfWar().fillWith(FogOfWar.NO_FOG);
            Game.stateManager.setNextState(HomeBaseState.instance());
            Game.stateManager.forceState(HomeBaseState.instance());
            Game.ui.hideHUD();
            MissionBriefingState.instance().reset();
            Game.world.newTurn(Unit.Faction.Human);

        } else {
            Game.data.setGameMode(GameData.GameMode.RealTime);
            Game.stateManager.setNextState(TurnBasedMode.instance());
            Game.stateManager.forceState(TurnBasedMode.instance());
        }

        // One update runs with the current delta, and visibility is then flagged and recomputed at
        // once, all before the first frame is presented.
        game.update(Gdx.graphics.getDeltaTime());
        Game.world.setHumanNeedsVisiblityUpdate();
        Game.world.forceVisbilityUpdate();
        Game.data.introPlayed = false;
        Game.progress.statistics.increaseLevelReplayNumber(Game.progress.getCurrentMap());
    }

    /**
     * The console stage is added first so it sees input before the HUD and the game UI. The state
     * manager comes next to last and this screen last, so either only gets events that every
     * earlier processor returned false for.
     */
    private void setupInputMultiplexer() {
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(consoleStage);
        multiplexer.addProcessor(Game.ui.hudUI);
        multiplexer.addProcessor(Game.ui.ingameUI);
        multiplexer.addProcessor(Game.ui.effectUI);
        multiplexer.addProcessor(Game.ui.belowActionUI);
        multiplexer.addProcessor(Game.stateManager);
        multiplexer.addProcessor(this);

        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * An empty squad is first filled from setupHomebase or setupDefault. Member i then goes onto
     * starting point i. With 3 points and 2 members, points 0 and 1 get units and point 2 logs an
     * error. The fog area under each point is cleared even when no unit is placed there.
     */
    protected void addHumanUnits(Map map) {
        if(Game.progress.getSquad().getMembers().size == 0) {
            if(Game.data.isInHomebase) {
                Game.progress.setupHomebase();
            } else {
                Game.progress.setupDefault();
            }
        }

        for(int i=0;i<map.startingPositions.size;i++) {
            PlayerStartingPoint startingPoint = map.startingPositions.get(i);

            FogOfWar.FogArea area = Game.world.getMap().getFogAreaAt(startingPoint.position.x,startingPoint.position.y);
            if(area != null)
                Game.world.getMap().getFogOfWar().fillAreaWith(area, FogOfWar.NO_FOG);

            if (Game.progress.getSquad().getMembers().size > i) {
                Unit unit = Game.progress.getSquad().getMembers().get(i);
                Game.world.addUnit(unit);
                unit.setTilePosition(startingPoint.position.x, startingPoint.position.y, CollisionMap.HUMAN, false);
                unit.idle();
                unit.setStance(startingPoint.stance);
                unit.setDirection(startingPoint.direction);
                // Clears any remembered attacker, so no combat state from an earlier level carries
                // over.
                unit.setLastAttackedUnit(null, 0);
                Game.ui.addCharacterToUI(unit);
            } else {
                Log.logError("failed to add unit for starting position "+i);
            }
        }

        if(Game.data.isInHomebase)
            Game.data.currentHumanUnit = Game.progress.getSquad().getMembers().first();

        // Fog tiles are refreshed once, after every starting area has been cleared.
        Game.world.getMap().getFogOfWar().refreshTiles();
        Game.world.processUnits();
        Game.progress.setMustHaveMembers();
    }

    @Override
    public void update(float delta) {
        game.update(delta);
        consoleStage.act();
    }

    @Override
    public void present(float delta) {
        GL20 gl = Gdx.graphics.getGL20();
        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        gameRenderer.renderGame();
        consoleStage.draw();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // Reinstalls the multiplexer only when another processor was set in the meantime. It adds
        // the HUD, ingame UI, state manager and this screen again, but not the console, effect or
        // below-action stages.
        if(Gdx.input.getInputProcessor() != multiplexer) {
            Gdx.input.setInputProcessor(multiplexer);
            multiplexer.addProcessor(Game.ui.hudUI);
            multiplexer.addProcessor(Game.ui.ingameUI);
            multiplexer.addProcessor(Game.stateManager);
            multiplexer.addProcessor(this);
        }
    }

    @Override
    public void dispose() {
        consoleStage.dispose();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public boolean keyDown(int keycode) {
        // One keycode can map to several actions, and each is handled in turn. The method returns
        // false even after an action has run.
        for(GameOptions.Controls.Action action : Game.controls.getActions(keycode)) {
            switch (action) {
                case ToggleIngameConsole : Game.debugConsole.toggleConsole(); break;
                case ShowInteractionBoxes:  Game.ui.showAllVisibleInteractionsBoxes(); break;
                case Screenshot: ScreenshotFactory.saveScreenshot(); break;
                case ToggleMusic: Game.audioPool.toggleTracks(); break;
            }
        }
    	return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // In the editor, releasing Escape clears the multiplexer, stops music and the dialogue
        // beep, returns to the previous screen and consumes the key. Otherwise, releasing
        // ShowInteractionBoxes undoes what keyDown showed, and ToggleIngameMenu ends the process
        // when the ingame menu has no parent.
        if (Halfway.isEditor) {
            if (keycode == Keys.ESCAPE) {
                multiplexer.clear();
                Game.audioPool.stop();
                Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").stop();
                halfway.setScreen(halfway.getPreviousScreen());
                return true;
            }
        } else {
            for(GameOptions.Controls.Action action : Game.controls.getActions(keycode)) {
                switch (action) {
                    case ShowInteractionBoxes : Game.ui.hideAllVisibleInteractionsBoxes(); break;
                    case ToggleIngameMenu : if(Game.ui.ingameMenu.getParent() == null) System.exit(0); break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        // Scrolling zooms only in debug camera mode. A negative amount zooms in, and the event is
        // consumed.
        if(Game.data.debugCamMode) {
            if (amount < 0)
                gameRenderer.zoomIn();
            else
                gameRenderer.zoomOut();
            return true;
        }
        return false;
    }
}
