/*
 * Central editor controller and input multiplexer: setTool clears the processors and adds just the
 * chosen tool, so only that tool receives input. It builds static instances of every tool, the
 * undo stack and the current map, and handles new, load, save, save-as and rolling backups,
 * keeping the window title in step with the file name, where a leading "*" marks unsaved changes.
 * update is meant to run each frame; it triggers timed backups and moves the current layer's
 * camera with parallax. The static editor field is set first in the constructor so tools can reach
 * it, as CollisionTool does for documentEdited.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.alrovel.halfway.UncaughtExceptionHandler;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.editor.EditorScreen;
import com.alrovel.halfway.editor.ui.EditorUI;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;
import com.alrovel.halfway.editor.undo.UndoStack;
import com.alrovel.halfway.editor.utils.SettingsUtil;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.TileLayer;
import com.alrovel.halfway.serialisation.map.MapHandler2;
import com.alrovel.halfway.steam.RemoteStorageListener;
import com.alrovel.halfway.utils.FileRedirector;

import org.lwjgl.opengl.Display;

public class Editor extends InputMultiplexer {
    public Game game;

    public ToolType tool;
    public Layer currentLayer;
    public OrthographicCamera currentLayerCamera;
    /**
     * A leading "*" marks unsaved changes; documentEdited adds it and saves replace it with the
     * plain file name.
     */
    public String currentFileName = "*NewMap.gmap";
    public FileHandle currentFileHandle;

    /**
     * Seconds since the last backup, advanced by update and reset by saveBackup.
     */
    public float saveStateTime = 0;
    public static float backupPeriod = 5 * 60; // 5 minutes
    /**
     * Backups are numbered 1 to maxBackups, with 1 the newest.
     */
    public static int maxBackups = 10;


    // Tools
    public static ObjectTool objectTool;
    public static TileTool tileTool;
    public static CollisionTool collisionTool;
    public static EnemyTool enemyTool;
    public static LightTool lightTool;
    public static GameDataTool gameDataTool;
    public static EditorScreen editorScreen;
    public static LightSourceTool lightSourceTool;
    public static TriggerTool triggerTool;
    public static ObjectPickTool objectPickTool;
    public static AreaPickerTool areaPickerTool;
    public static FogAreaTool fogAreaTool;
    public static TriggerPickTool triggerPickTool;


    public static UndoStack undoStack;

    public  static Editor editor;

    public enum ToolType {
        ObjectTool,
        TileTool,
        CollisionTool,
        EnemyTool,
        LightTool,
        GameData,
        LightSourceTool,
        TriggerTool,
        ObjectPickTool,
        AreaPicker,
        FogAreaTool,
        TriggerPickTool
    }


    public Editor(OrthographicCamera gameCamera, Assets assets) {
        // Assigned before anything else so the static reference is in place while the tools and
        // map below are set up.
        editor = this;
        game = new Game(assets);

        collisionTool = new CollisionTool(gameCamera);
        tileTool = new TileTool(gameCamera);
        objectTool = new ObjectTool(gameCamera);
        enemyTool = new EnemyTool(gameCamera);
        lightTool = new LightTool(gameCamera);
        gameDataTool = new GameDataTool(gameCamera);
        lightSourceTool = new LightSourceTool(gameCamera);
        triggerTool = new TriggerTool(gameCamera);
        objectPickTool = new ObjectPickTool(gameCamera);
        areaPickerTool = new AreaPickerTool(gameCamera);
        fogAreaTool = new FogAreaTool(gameCamera);
        triggerPickTool = new TriggerPickTool(gameCamera);


        // The undo stack must exist before newMap, since newMap ends in resetEditor, which clears
        // it.
        undoStack = new UndoStack(25);
        // Same viewport size as the game camera; update later moves it to follow the current
        // layer's parallax.
        currentLayerCamera  = new OrthographicCamera(gameCamera.viewportWidth, gameCamera.viewportHeight);

        // The tools are already built, so setTool, reached from here, can add tileTool.
        newMap(48, 48, TileLayer.DEFAULT);
    }


    public void newMap(int width, int height, int tileId) {
        Map map = new Map(width, height);
        // The base layer is filled completely, so every cell of the new map starts with tileId.
        TileLayer baseLayer = map.addPreTileLayer();
        baseLayer.fill(tileId);
        Game.world.setMap(map);

        map.addEnemyLayer().setName("Default Enemy Layer");

        currentFileName = "*NewMap.gmap";
        // No handle means the next saveMap asks for a file.
        currentFileHandle = null;
        refreshWindowTitle(currentFileName);
        currentLayer = baseLayer;
        resetEditor(true);
    }


    public void resetEditor(boolean resetTool) {
        // Always selects the first pre layer, which for a new map is the filled base layer.
        currentLayer = Game.world.getMap().getPreLayer(0);
        // These guards let this run before ui is assigned.
        if(ui != null) {
            ui.leftPane.layersTree.rebuildTree();
        }

        setTool(ToolType.TileTool);
        // Clearing undo history means undo cannot reach back into the previous map.
        undoStack.clearStack();

        if(ui != null) {
            ui.leftPane.lastTileLayer = null;
        }
    }

    private String getLastMapFolder() {
        String result;
        // Opens dialogs in the folder of the last used file if it still exists, otherwise in the
        // redirected "levels" folder.
        if(SettingsUtil.lastFile != null) {
            FileHandle lastFileHandle = new FileHandle(SettingsUtil.lastFile);
            if(lastFileHandle.exists()) {
                result = lastFileHandle.parent().path();
            } else {
                result = FileRedirector.getFile("levels").path();
            }
        } else {
            result = FileRedirector.getFile("levels").path();
        }

        return result;
    }


    public void saveMap() {
        // Prompts only when no file is attached yet; cancelling the dialog leaves the handle null
        // and nothing is written.
        if(currentFileHandle == null) {
            FileHandle outFile = FileChooserDesktop.instance.getSaveFileDialog("Save Halfway Map", ".hmap", getLastMapFolder(), new String[]{".hmap"});
            if(outFile != null) {
                currentFileHandle = outFile;
            }
        }

        if(currentFileHandle != null) {
            MapHandler2.saveMap(currentFileHandle, Game.world.getMap());
            // Using the plain file name drops the "*" prefix from the title.
            currentFileName = currentFileHandle.name();
            refreshWindowTitle(currentFileName);
        }
    }

    public void saveMapAs() {
        FileHandle outFile = FileChooserDesktop.instance.getSaveFileDialog("Save Halfway Map", ".hmap", getLastMapFolder(), new String[]{".hmap"});
        // Cancelling the dialog falls back to the current file, if any, and saves there.
        if(outFile != null) {
            currentFileHandle = outFile;
        }

        if(currentFileHandle != null) {
            MapHandler2.saveMap(currentFileHandle, Game.world.getMap());
            currentFileName = currentFileHandle.name();
            refreshWindowTitle(currentFileName);
        }
    }

    public void saveBackup() {
        // The timer resets even when nothing is written, so a map with no file does not retry a
        // backup every frame.
        saveStateTime = 0;
        if(currentFileHandle != null) {

            FileHandle backupDirectory = Gdx.files.local("backups/");
            if(!backupDirectory.exists()) {
                backupDirectory.mkdirs();
            }

            // Shifts backups from oldest to newest so each copy lands before its source is
            // overwritten: with 10 kept, _9 goes to _10, then _8 to _9, down to _1 to _2; the old
            // _10 is not moved, so it is overwritten by _9.
            for(int i = maxBackups -1 ; i >= 0; i--) {
                FileHandle copyLocation =  Gdx.files.local("backups/" + currentFileHandle.nameWithoutExtension() + "_" + (i+1) + ".hmap");
                if(copyLocation.exists() && i != maxBackups - 1) {
                    FileHandle destination =  Gdx.files.local("backups/" + currentFileHandle.nameWithoutExtension() + "_" + (i+2) + ".hmap");
                    copyLocation.copyTo(destination);
                }
            }

            // The current map becomes the newest backup in slot 1.
            FileHandle backup =    Gdx.files.local("backups/" + currentFileHandle.nameWithoutExtension() + "_1.hmap");
            MapHandler2.saveMap(backup, Game.world.getMap());
        }
    }


    public void loadMap() {
        FileHandle inFile = FileChooserDesktop.instance.getOpenFileDialog("Load Halfway Map", ".hmap", getLastMapFolder(), new String[]{".hmap"});
        if(inFile != null) {
            // The backup runs before the handle is replaced, so it saves the map being left under
            // that map's own file name.
            editor.saveBackup();
            currentFileHandle = inFile;
            Map map = MapHandler2.loadMap(currentFileHandle, false);
            Game.world.setMap(map);
            currentFileName = currentFileHandle.name();
            resetEditor(true);
            SettingsUtil.writeSettings();
            // centerMap is the last step, once the new map is in place and its size is known.
            editor.centerMap();
        }

        refreshWindowTitle(currentFileName);
    }

    public void loadMap(FileHandle fileHandle) {
        if(fileHandle != null) {
            Map map = null;
            try {
                // A load failure is printed and leaves map null, so the editor keeps its current
                // map and file.
                map = MapHandler2.loadMap(fileHandle, false);
            } catch (Exception e) {
                UncaughtExceptionHandler.tryPrintException(e);
            }

            if (map != null) {
                editor.saveBackup();
                Game.world.setMap(map);
                currentFileHandle = fileHandle;
                currentFileName = currentFileHandle.name();
                resetEditor(true);
                SettingsUtil.writeSettings();
                editor.centerMap();
            }
        }

        // Runs even when the handle is null or the load failed.
        Game.assets.processDefaultUnits();
        refreshWindowTitle(currentFileName);
    }

    public static EditorUI ui;

    public void setTool(ToolType tool) {
        // Removing all processors first keeps exactly one tool attached.
        clear();
        this.tool = tool;

        if(ui != null) {
            clearTools();
        }

        if(tool == ToolType.TileTool) {
            addProcessor(tileTool);
            // Only the tile tool checks ui; the other branches use ui.leftPane directly, so they
            // need ui to be set.
            if(ui != null) {
                ui.leftPane.tileToolButton.toggleOn();
            }
        } else if(tool == ToolType.CollisionTool) {
            addProcessor(collisionTool);
            ui.leftPane.collisionToolButton.toggleOn();
        } else if(tool == ToolType.ObjectTool) {
            addProcessor(objectTool);
            // Tools that expose a mode are switched back to their starting mode each time they are
            // chosen.
            objectTool.mode = ObjectTool.Mode.Paint;
            ui.leftPane.objectToolButton.toggleOn();
        } else if(tool == ToolType.EnemyTool) {
            addProcessor(enemyTool);
            enemyTool.mode = EnemyTool.Mode.Paint;
            ui.leftPane.enemyToolButton.toggleOn();
        } else if(tool == ToolType.LightTool) {
            addProcessor(lightTool);
            ui.leftPane.lightToolButton.toggleOn();
            lightTool.mode = LightTool.Mode.Paint;
        } else if(tool == ToolType.GameData) {
            addProcessor(gameDataTool);
            gameDataTool.mode = GameDataTool.Mode.Paint;
        } else if(tool == ToolType.LightSourceTool) {
            addProcessor(lightSourceTool);
            lightSourceTool.mode = LightSourceTool.Mode.Paint;
        } else if(tool == ToolType.TriggerTool) {
            addProcessor(triggerTool);
            ui.leftPane.triggerButton.toggleOn();
            triggerTool.mode = TriggerTool.Mode.Paint;
        } else if(tool == ToolType.ObjectPickTool) {
            addProcessor(objectPickTool);
            objectPickTool.mode = ObjectPickTool.Mode.Pick;
        } else if(tool == ToolType.AreaPicker) {
            addProcessor(areaPickerTool);
            areaPickerTool.mode = AreaPickerTool.Mode.Paint;
        } else if(tool == ToolType.FogAreaTool) {
            addProcessor(fogAreaTool);
            fogAreaTool.mode = FogAreaTool.Mode.Paint;
        } else if(tool == ToolType.TriggerPickTool) {
            addProcessor(triggerPickTool);
            triggerPickTool.mode = TriggerPickTool.Mode.Pick;
        }
    }

    /**
     * Turns off every tool button shown in the left pane so that setTool can switch on just the
     * chosen one.
     */
    private void clearTools() {
        ui.leftPane.tileToolButton.toggleOff();
        ui.leftPane.objectToolButton.toggleOff();
        ui.leftPane.lightToolButton.toggleOff();
        ui.leftPane.enemyToolButton.toggleOff();
        ui.leftPane.collisionToolButton.toggleOff();
        ui.leftPane.triggerButton.toggleOff();
    }

    public void documentEdited() {
        // Adds the "*" only once, so calling this on every drag event changes the title just once.
        if(!currentFileName.startsWith("*")) {
            currentFileName = "*" + currentFileName;
            refreshWindowTitle(currentFileName);
        }
    }

    public void centerMap() {
        // Tiles are 32 pixels, so a 48 by 48 map is 1536 pixels square and the camera is placed at
        // 768, 768.
        int mapWidth = Game.world.getMap().width * 32;
        int mapHeight = Game.world.getMap().height * 32;
        Game.gameCamera.position.set(mapWidth / 2, mapHeight / 2, 0);
        Game.gameCamera.update();
    }

    public void update(float deltaTime) {
        saveStateTime += deltaTime;
        // Once backupPeriod, 300 seconds, has passed, saveBackup writes a copy and resets the
        // timer.
        if(saveStateTime >= backupPeriod) {
            saveBackup();
        }

        if(currentLayer != null) {
            // Layers with parallax 1 on both axes use the game camera's position as is.
            if(currentLayer.parallaxX == 1.0f && currentLayer.parallaxY == 1.0f) {
                currentLayerCamera.position.set(Game.gameCamera.position);
                currentLayerCamera.update();
            } else {
                // Otherwise the position is scaled and offset: with parallaxX 0.5, offset 10 and
                // camera x 800, the layer camera x is 410.
                currentLayerCamera.position.x = Game.gameCamera.position.x * currentLayer.parallaxX + currentLayer.parallaxOffsetX;
                currentLayerCamera.position.y = Game.gameCamera.position.y * currentLayer.parallaxY + currentLayer.parallaxOffsetY;
                currentLayerCamera.update();
            }
        }
    }

    private void refreshWindowTitle(String currentFileName) {
        // Display is the LWJGL window, so the title shows the file name with its "*" marker.
        Display.setTitle(currentFileName + " - Halfway Map Editor (" + "1.2.14" + ")");
    }


    public static boolean useAutoMapping = true;

    /**
     * Picks a zip from the redirected "mods" folder; cancelling still reports a failed result to
     * the listener so it is not left waiting.
     */
    public void publishSteamModification(RemoteStorageListener remoteStorageListener) {
        FileHandle mods  = FileRedirector.getFile("mods");
        FileHandle fileHandle = FileChooserDesktop.instance.getOpenFileDialog("Publish Modification to Steam", ".zip", mods.path(), new String[]{".zip"});
        if(fileHandle != null) {
            Game.modificationsManager.publishSteamModification(fileHandle, remoteStorageListener);
        } else {
            remoteStorageListener.onPublishUGCResult(false);
        }
    }
}
