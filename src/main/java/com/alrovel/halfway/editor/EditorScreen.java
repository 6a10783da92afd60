/*
 * Hosts the map editor. The constructor waits for the remote UGC query, activates mods, loads
 * assets, sets up a half-size camera and an input chain, and reopens a map. Each frame, update
 * advances the editor UI, the editor and the world, and present draws the map background, the
 * game, an optional collision or defense overlay and the editor UI. storeGame snapshots the Game
 * globals into fields, so resetEditor and dispose can hand the editor's camera, input and world
 * back after a play. resume restarts the whole application when returning from a GameScreen, and
 * F1 and F2 run two repairs on the collision and defense data.
 */
package com.alrovel.halfway.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.ApplicationRestart;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.editor.tools.CollisionTool;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.ui.EditorUI;
import com.alrovel.halfway.editor.utils.SettingsUtil;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.game.GameProgress;
import com.alrovel.halfway.game.World;
import com.alrovel.halfway.game.units.UnitList;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.map.TileLayer;
import com.alrovel.halfway.mods.ModificationsManager;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.attributes.Attribute;
import com.alrovel.halfway.objects.attributes.DoorAttribute;
import com.alrovel.halfway.renderer.GameRenderer;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.screen.Screen;
import com.alrovel.halfway.texts.DialogueList;
import com.alrovel.halfway.ui.newUI.GameUI;

public class EditorScreen extends Screen implements InputProcessor {
	private EditorUI editorUI;
	public GameRenderer renderer;

	private Assets assets;
	
	private ShapeRenderer shapeRenderer = new ShapeRenderer();
	
	OrthographicCamera camera;
	OrthographicCamera uiCamera;
	
	
	// Game Stored Data
	World editorWorld;
	/**
	 * Filled only by storeGame. Of these fields dispose reads back only editorWorld, while
	 * resetEditor uses the stored cameras.
	 */
	AI editorAI;
	Assets editorAssets;
	GameData editorData;
	GameUI ediotorIngameUI;
	GameProgress editorProgress;
	private UnitList editorUnitList;
	private DialogueList editorDialogues;
    boolean renderEditor = true;

	public EditorScreen(final Halfway halfway, FileHandle file) {
		super(halfway);
		Game.executable = "E";
		Game.halfway = halfway;

		// Server query
		this.halfway.remoteStorage().queryUGC();
        // Blocks the constructor until the UGC query reports ready, pumping Steam callbacks every
        // 66 ms so the result can arrive. An interrupt ends the wait early even though the query
        // is not ready.
        boolean isUgcReady = false;
        while(!isUgcReady) {
            this.halfway.externalSteamUpdate();
            isUgcReady = this.halfway.remoteStorage().isUGCReady();
            try {
                Thread.sleep(66);
            } catch (InterruptedException e) {
                break;
            }
        }

		// Mods
		Game.modificationsManager = new ModificationsManager(this.halfway.getModificationsListener(), this.halfway.remoteStorage());
		Game.modificationsManager.activateAll(Game.modificationSettings);

		assets = new Assets();
		assets.load();
		// finishLoading blocks until every queued asset is loaded, so the UI built next can use
		// them at once.
		assets.finishLoading();

		// The viewport is half the window in each axis and centred at a quarter, which puts the
		// world origin at its lower-left corner. For a 1280x700 window it spans 0..640 by 0..350.
		camera = new OrthographicCamera(Gdx.graphics.getWidth() / 2.0f, Gdx.graphics.getHeight() / 2.0f);
		camera.position.x = Gdx.graphics.getWidth()/4.0f;
		camera.position.y = Gdx.graphics.getHeight()/4.0f;
		camera.update();
		
		editorUI = new EditorUI(camera, assets);
		// The squad's unit sets, which Play needs even when no map is reopened below.
		assets.processDefaultUnits();

		// The editor draws through the shared game renderer, switched into editor mode with its
		// own cursor hidden.
		renderer = Game.renderer;
		renderer.setCamera(camera);
		renderer.editorMode = true;
		renderer.drawCursor = false;
		Game.gameCamera = camera;

		// This screen sees input first, then the UI stage, the UI itself and the active editor. An
		// event travels on until a handler returns true; this screen returns false everywhere
		// except for zooming with Space held.
		InputMultiplexer im = new InputMultiplexer();
		im.addProcessor(this);
		im.addProcessor(editorUI.stage);
		im.addProcessor(editorUI);
		im.addProcessor(editorUI.editor);
		Gdx.input.setInputProcessor(im);
		
		Editor.editorScreen = this;
		
		SettingsUtil.readSettings();

		// Setup the editor
		Game.data.editorMode = true;
		Halfway.isEditor = true;
		// A given file wins. With no file, the last file from the settings is reopened only if it
		// still exists; otherwise no map is loaded here.
		if (SettingsUtil.lastFile != null && file == null) {
			FileHandle lastFile = Gdx.files.internal(SettingsUtil.lastFile);
			if (lastFile.exists()) {
				Editor.editor.loadMap(lastFile);
			}
		} else if (file != null){
			Editor.editor.loadMap(file);
		}
	}
	
	/**
	 * Rebuilds the same input chain as the constructor and points Game back at the stored cameras,
	 * the UI camera only if storeGame captured one. It then shows the hardware mouse cursor,
	 * wrapping any failure in an unchecked GdxRuntimeException.
	 */
	public void resetEditor() {
		InputMultiplexer im = new InputMultiplexer();
		im.addProcessor(this);
		im.addProcessor(editorUI.stage);
		im.addProcessor(editorUI);
		im.addProcessor(editorUI.editor);
		Gdx.input.setInputProcessor(im);

		Game.setGameCamera(camera);
		if (uiCamera != null) { Game.setUICamera(uiCamera); }

        try {
            Game.mouseUtility.showHWMouseCursor();
        } catch (Exception e) {
            throw new GdxRuntimeException(e);
        }

        Editor.editorScreen = this;
	}

	@Override
	public void update(float delta) {
		editorUI.update(delta);
		// Order is UI, then editor, then world, so edits made in this frame are in place before
		// the world updates.
		Editor.editor.update(delta);
		Game.world.update(delta);
    }

	@Override
	public void present(float delta) {
		GL20 gl = Gdx.graphics.getGL20();
		gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		gl.glClearColor(0.4f, 0.4f, 0.4f, 1);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		shapeRenderer.setProjectionMatrix(Game.gameCamera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(Color.DARK_GRAY);
		// Fills the map's footprint, width and height times 32, in dark gray over the lighter
		// clear colour, so the map edge stands out from the empty area around it.
		shapeRenderer.rect(0, 0, Game.world.getMap().width * 32, Game.world.getMap().height * 32);
		shapeRenderer.end();
		
		renderer.renderGame();

		// The overlay appears only for the collision tool and the area picker. The collision
		// tool's Collision draw mode shows collision data; any other mode shows defense data.
		if( (Editor.editor.tool == Editor.ToolType.CollisionTool || Editor.editor.tool == Editor.ToolType.AreaPicker)) {
			if( Editor.collisionTool.drawMode == CollisionTool.DrawMode.Collision) {
				renderer.renderCollisionMap(Game.world.getMap().getCollisionMap());
			} else {
				renderer.renderDefenseMap(Game.world.getMap().getDefenseMap());
			}
		}
		
		// Handle render mode draws
		if(renderEditor) {
			// TAB toggles renderEditor in keyDown, hiding the editor UI while the map keeps
			// drawing.
			editorUI.render();
		}
	}

	@Override
	public void pause() {
	}


	/**
	 * Overwrites camera and uiCamera with whatever Game holds at the time of the call, so later
	 * resetEditor calls restore those cameras.
	 */
	public void storeGame() {
		editorWorld = Game.world;
		editorAI = Game.ai;
		editorAssets = Game.assets;
		editorData = Game.data;
		ediotorIngameUI = Game.ui;
		editorProgress = Game.progress;
		editorUnitList = Game.unitList;
		editorDialogues = Game.dialogues;
		camera = Game.gameCamera;
		uiCamera = Game.uiCamera;
	}


	@Override
	public void resume() {
		// Coming back from a play in a GameScreen, the settings are written and the process
		// restarts with -editor, which HalfwayEditor reads to skip the first-frame auto play.
		if(halfway.getPreviousScreen() instanceof GameScreen) {
			// Map Test Restart
			SettingsUtil.writeSettings();
			ApplicationRestart.restart(HalfwayEditor.class, "-editor");
		}
	}

	/**
	 * Without an earlier storeGame call editorWorld is null, and the current Game.world is backed
	 * up as it is.
	 */
	@Override
	public void dispose() {
		// After a play the game's world stands in Game.world: back up the editor's map instead
		if (editorWorld != null) Game.world = editorWorld;
		// Map Backup on window close
		Editor.editor.saveBackup();
	}

	@Override
	public void resize(int width, int height) {
		Editor.ui.stage.getViewport().update(width, height, true);

		// setToOrtho recentres a camera on its new viewport, so both positions are saved first and
		// put back, keeping the view where it was. The halved sizes use integer division, so a
		// width of 1281 gives 640.
		Vector3 pos = renderer.gameCamera.position;
		Vector3 lPos = Editor.editor.currentLayerCamera.position;
		renderer.gameCamera.setToOrtho(false, width/2, height/2);
		renderer.gameCamera.position.set(pos);
		renderer.gameCamera.update();
		
		Editor.editor.currentLayerCamera.setToOrtho(false, width/2, height/2);
		Editor.editor.currentLayerCamera.position.set(lPos);
		Editor.editor.currentLayerCamera.update();
	}

	/**
	 * Scans each column from the top row down. A blocked tile whose upper neighbour is free and
	 * has no tile in pre-layer 0 gets that neighbour blocked, with full defense. The top row is
	 * skipped because it has no upper neighbour. Rows run downward, so a tile blocked here was
	 * already visited, and the fix reaches only one row up per call: for a blocked tile at row 4,
	 * row 5 becomes blocked but row 6 stays free.
	 */
	public void fixMapCollision() {
		int width = Game.world.getMap().width;
		int height = Game.world.getMap().height;
		Map map = Game.world.getMap();
		ObjectLayer actionLayer = map.getActionLayer();
		// Pre-layer 0 is read as a TileLayer, and its -1 entries mark cells with no tile.
		TileLayer collisionLayer = (TileLayer)map.getPreLayer(0);
		
		for (int i = 0; i < Game.world.getMap().width; i++) {
			for (int j = Game.world.getMap().height - 1 ; j >= 0; j--) {
				if (j+1 > height - 1) {
					continue;
				}

				if (map.getCollisionMap().getCollision(i, j) == CollisionMap.BLOCKED && collisionLayer.tiles[i][j+1] == -1 && map.getCollisionMap().getCollision(i, j+1) == CollisionMap.FREE) {
					// Fix collision
					map.getCollisionMap().setCollision(i, j + 1, CollisionMap.BLOCKED);
					map.getDefenseMap().defense[i][j + 1] = DefenseMap.FULL_DEFENSE;
				}
			}
		}
		// Doors: block the bottom tile of the door area and shrink the area above it
		for (int i = 0; i < actionLayer.objects.size; i++) {
			GameObject object = actionLayer.objects.get(i);
			if (!(object instanceof GameItem)) {
				continue;
			}
			GameItem item = (GameItem)object;
			if (item.getAttributes().size == 0) {
				continue;
			}
			for (int j = 0; j < item.getAttributes().size; j++) {
				Attribute attribute = item.getAttributes().get(j);
				if (!(attribute instanceof DoorAttribute)) {
					continue;
				}
				DoorAttribute door = (DoorAttribute)attribute;
				// Areas shorter than two tiles are skipped. A door at y 3 with height 3 gets tile
				// (x,3) blocked and becomes y 4 with height 2. Each further F1 press shrinks it
				// again until its height is 1.
				if (door.getArea().height < 2) {
					continue;
				}
				
				map.getCollisionMap().setCollision(door.getArea().x, door.getArea().y, CollisionMap.BLOCKED);
				map.getDefenseMap().defense[door.getArea().x][door.getArea().y] = DefenseMap.FULL_DEFENSE;
				door.getArea().y += 1;
				door.getArea().height -= 1;
				
			}
		}
	}


	@Override
	public boolean keyDown(int keycode) {
		// Only TAB does anything, and the false return passes every key on down the input chain.
		switch (keycode) {
		  case Input.Keys.TAB:
			  renderEditor = !renderEditor;
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		switch (keycode){
		  case Input.Keys.F1:
			  fixMapCollision();
			  break;
			case Input.Keys.F2:
				setFullCover();
				break;
			}

        return false;
	}

	/**
	 * Gives every blocked tile full defense and leaves the defense of free tiles unchanged.
	 */
	private void setFullCover() {
		Map map = Game.world.getMap();
		for (int i = 0; i < Game.world.getMap().width; i++) {
			for (int j = Game.world.getMap().height - 1 ; j >= 0; j--) {
				if (map.getCollisionMap().getCollision(i, j) == CollisionMap.BLOCKED) {
					map.getDefenseMap().defense[i][j] = DefenseMap.FULL_DEFENSE;
				}
			}
		}
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		// With Space held, a negative amount zooms in and anything else zooms out. The current
		// layer camera then copies the renderer's zoom so the two stay aligned, and the event is
		// consumed. Without Space the event goes on to the UI and the editor.
		if(Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
			if(amount < 0) {
				renderer.zoomIn();
            } else {
				renderer.zoomOut();
            }
			Editor.editor.currentLayerCamera.zoom = renderer.getZoomLevel();
		} else {
			return false;
		}
		return true;
	}
}
