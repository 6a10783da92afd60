/*
 * Tests each editor tool by calling its input-processor methods directly, using screen points
 * computed from tile positions. Tests drive the windows by setting their fields and toggling their
 * buttons or firing change events. Setup starts the editor once. Each test builds an 8 by 8 map
 * with `newMap`, which replaces the world's map, so no test depends on another's map. All work
 * runs inside `OnGLThread.run`. A test splits into two runs where a placed object's boundary must
 * first be updated on the next frame.
 */
package com.alrovel.halfway.editor;

import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.tools.ObjectTool;
import com.alrovel.halfway.editor.tools.brush.BrushTile;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.TextFieldPadded;
import com.alrovel.halfway.editor.uitools.windows.EnemyOptionsWindow;
import com.alrovel.halfway.editor.uitools.windows.GameObjectOptionsWindow;
import com.alrovel.halfway.editor.uitools.windows.NewWindow;
import com.alrovel.halfway.editor.uitools.windows.ResizeMapWindow;
import com.alrovel.halfway.editor.uitools.windows.elements.GameItemElement;
import com.alrovel.halfway.editor.uitools.windows.elements.GameObjectElement;
import com.alrovel.halfway.editor.uitools.windows.triggers.actions.TimerActionWindow;
import com.alrovel.halfway.editor.uitools.windows.triggers.listeners.ConditionListenerWindow;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.map.TileLayer;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.Light;
import com.alrovel.halfway.objects.attributes.ContainerAttribute;
import com.alrovel.halfway.objects.triggers.ConditionListener;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.TriggersList;
import com.alrovel.halfway.objects.triggers.actions.TimerAction;
import com.alrovel.halfway.objects.triggers.misc.PlayerStartingPoint;
import com.alrovel.halfway.serialisation.map.MapHandler2;
import com.alrovel.halfway.utils.IntRectangle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The editor's jobs through its own tools and windows, in the running editor. */
public class EditorJobsTest {

    @BeforeClass
    public static void startEditor() throws Throwable {
        OnGLThread.assumeNatives();
        HalfwayEditor.main(new String[0]);
        // Tools and windows only exist once the editor screen is shown; the wait is bounded by the
        // 120 passed to `await`.
        assertTrue(OnGLThread.await(() -> ((Halfway) Gdx.app.getApplicationListener()).getScreen() instanceof EditorScreen, 120));
    }

    /** A fresh map (every tile blocked, as the editor makes it) with the tool chosen. */
    private static Map newMap(Editor.ToolType tool) {
        // Replaces the world's map with an 8 by 8 one filled with `TileLayer.DEFAULT`. The method
        // returns the world's map afterwards, so callers get the same map the tools edit.
        Editor.editor.newMap(8, 8, TileLayer.DEFAULT);
        Editor.editor.update(0);
        Editor.editor.setTool(tool);
        return Game.world.getMap();
    }

    /** Moves to the middle of the tile and clicks there with the button. */
    private static void click(InputProcessor tool, int tileX, int tileY, int button) {
        // World points are 32 units per tile plus 16 to reach the middle. `project` gives y from
        // the bottom of the screen, but input events count y from the top, so y is flipped with
        // the window height. With height 600, a projected y of 100 becomes 500.
        Vector3 p = Game.gameCamera.project(new Vector3(tileX * 32 + 16, tileY * 32 + 16, 0));
        int x = (int) p.x, y = Gdx.graphics.getHeight() - (int) p.y;
        // The move comes first so the tool knows the hovered tile before the press.
        tool.mouseMoved(x, y);
        tool.touchDown(x, y, 0, button);
        tool.touchUp(x, y, 0, button);
    }

    /** Presses on the first tile, drags to the middle of the second and releases there. */
    private static void drag(InputProcessor tool, int fromX, int fromY, int toX, int toY) {
        Vector3 from = Game.gameCamera.project(new Vector3(fromX * 32 + 16, fromY * 32 + 16, 0));
        Vector3 to = Game.gameCamera.project(new Vector3(toX * 32 + 16, toY * 32 + 16, 0));
        int height = Gdx.graphics.getHeight();
        tool.mouseMoved((int) from.x, height - (int) from.y);
        tool.touchDown((int) from.x, height - (int) from.y, 0, Input.Buttons.LEFT);
        // Only one dragged event is sent, straight to the target. A tool therefore sees no tiles
        // in between unless it fills the span itself.
        tool.touchDragged((int) to.x, height - (int) to.y, 0);
        tool.touchUp((int) to.x, height - (int) to.y, 0, Input.Buttons.LEFT);
    }

    /**
     * Depth-first search that checks each actor before its children. It returns the first match in
     * child order, or `null` if there is none.
     */
    private static <T extends Actor> T find(Group group, Class<T> type) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) return type.cast(actor);
            T found = actor instanceof Group ? find((Group) actor, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Presses the window's text button (its ChangeListeners run). */
    private static void button(Group window, String text) {
        // Every button with this text is toggled, not just the first. `toggle` changes the checked
        // state, which fires the button's `ChangeEvent`.
        for (TextButton button : all(window, new Array<TextButton>()))
            if (button.getText().toString().equals(text)) button.toggle();
    }

    private static Array<TextButton> all(Group group, Array<TextButton> buttons) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof TextButton) buttons.add((TextButton) actor);
            else if (actor instanceof Group) all((Group) actor, buttons);
        }
        return buttons;
    }

    /** Presses a menu or layer button (its ClickListeners run). */
    private static void press(Actor button) {
        // Calls `clicked` directly with a `null` event at (0, 0). It only fits listeners whose
        // `clicked` reads neither.
        for (EventListener listener : button.getListeners())
            if (listener instanceof ClickListener) ((ClickListener) listener).clicked(null, 0, 0);
    }

    @Test
    public void theTileToolPaintsTheBrushErasesWithoutOneAndUndoes() throws Throwable {
        OnGLThread.run(() -> {
            TileLayer layer = (TileLayer) newMap(Editor.ToolType.TileTool).getPreLayer(0);
            // A one-tile brush with offset (0, 0) and tile 5. Tiles are indexed `[x][y]`, so the
            // click at (2, 3) lands in `tiles[2][3]`.
            Editor.tileTool.setBrush(new Array<>(new BrushTile[]{new BrushTile(0, 0, 5)}));
            click(Editor.tileTool, 2, 3, Input.Buttons.LEFT);
            assertEquals(5, layer.tiles[2][3]);
            // An empty brush erases the tile to `EMPTY`. The single undo afterwards must take the
            // map back to 5, so the erase is exactly one undo step.
            Editor.tileTool.setBrush(new Array<BrushTile>());
            click(Editor.tileTool, 2, 3, Input.Buttons.LEFT);
            assertEquals(TileLayer.EMPTY, layer.tiles[2][3]);
            Editor.undoStack.undo(Editor.ui);
            assertEquals(5, layer.tiles[2][3]);
        });
    }

    @Test
    public void aPressThatMovesInsideItsTileIsUndoneInOneStep() throws Throwable {
        OnGLThread.run(() -> {
            TileLayer layer = (TileLayer) newMap(Editor.ToolType.TileTool).getPreLayer(0);
            // `before` is the tile the new map was filled with, which one undo must bring back.
            int before = layer.tiles[4][3];
            Editor.tileTool.setBrush(new Array<>(new BrushTile[]{new BrushTile(0, 0, 5)}));
            // Press, drag and release all fall on tile (4, 3). They must make one undo step, or a
            // single undo would leave 5 in place.
            drag(Editor.tileTool, 4, 3, 4, 3);
            assertEquals(5, layer.tiles[4][3]);
            Editor.undoStack.undo(Editor.ui);
            assertEquals(before, layer.tiles[4][3]);
        });
    }

    @Test
    public void aDataObjectCoversTheClickedTileOrEveryTileTheDragCrossedEitherWay() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.GameData);
            click(Editor.gameDataTool, 2, 2, Input.Buttons.LEFT);
            IntRectangle clicked = map.getDataObjects().peek().tileBoundaries;
            assertArrayEquals(new int[]{2, 2, 1, 1}, new int[]{clicked.x, clicked.y, clicked.width, clicked.height});
            // Dragging left from x = 5 to x = 3 must still give a rectangle starting at the
            // smaller x: x 3, width 3, covering columns 3, 4 and 5 of row 4.
            drag(Editor.gameDataTool, 5, 4, 3, 4);
            IntRectangle dragged = map.getDataObjects().peek().tileBoundaries;
            assertArrayEquals(new int[]{3, 4, 3, 1}, new int[]{dragged.x, dragged.y, dragged.width, dragged.height});
        });
    }

    @Test
    public void enterCommitsAFogAreaOnlyWhenTilesArePainted() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.FogAreaTool);
            click(Editor.fogAreaTool, 5, 5, Input.Buttons.LEFT);
            // The first Enter commits the single painted tile. The second finds nothing painted
            // and must add no area, which leaves the count at 1.
            Editor.fogAreaTool.keyDown(Input.Keys.ENTER);
            Editor.fogAreaTool.keyDown(Input.Keys.ENTER);
            assertEquals(1, map.getFogAreas().size);
        });
    }

    @Test
    public void theCollisionToolSetsTheKeysBitsAndAClickOnTheSameBitFreesTheTile() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.CollisionTool);
            // With NUM_3 chosen, a click sets `OBJECT`, and a second click with the same choice
            // frees the tile. NUM_5 instead writes `FULL_DEFENSE` into the defense map.
            Editor.collisionTool.keyDown(Input.Keys.NUM_3);
            click(Editor.collisionTool, 1, 1, Input.Buttons.LEFT);
            assertEquals(CollisionMap.OBJECT, map.getCollisionMap().getCollision(1, 1));
            click(Editor.collisionTool, 1, 1, Input.Buttons.LEFT);
            assertEquals(CollisionMap.FREE, map.getCollisionMap().getCollision(1, 1));
            Editor.collisionTool.keyDown(Input.Keys.NUM_5);
            click(Editor.collisionTool, 1, 1, Input.Buttons.LEFT);
            assertEquals(DefenseMap.FULL_DEFENSE, map.getDefenseMap().defense[1][1]);
        });
    }

    @Test
    public void anObjectOnTheActionLayerIsAGameItemWhoseOptionsWindowWritesBack() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.ObjectTool);
            // The object tool places into the current layer, so the action layer is chosen first.
            // The door's set is registered before the tool's index points at it.
            Editor.editor.currentLayer = map.getActionLayer();
            Game.assets.addObject("door001#0");
            Editor.objectTool.setCurrentObjectIndex("door001#0");
            click(Editor.objectTool, 2, 2, Input.Buttons.LEFT);
        });
        // An object's boundary follows it on the next frame.
        OnGLThread.run(() -> {
            GameItem item = (GameItem) Game.world.getMap().getActionLayer().objects.first();
            // A double click in Pick mode opens the options window.
            Editor.objectTool.mode = ObjectTool.Mode.Pick;
            // Two clicks on the same tile in Pick mode make the double click.
            click(Editor.objectTool, 2, 2, Input.Buttons.LEFT);
            click(Editor.objectTool, 2, 2, Input.Buttons.LEFT);
            GameObjectOptionsWindow window = find(Editor.ui.stage.getRoot(), GameObjectOptionsWindow.class);
            SelectBoxFlexible attribute = find(find(window, GameItemElement.class), SelectBoxFlexible.class);
            attribute.setSelection("Standard Container");
            // The attribute element reacts to the `ChangeEvent` fired here, after the selection is
            // set.
            attribute.fire(new ChangeListener.ChangeEvent());
            // The placed door is white; its red channel typed as 128 writes back into the tint.
            find(window, GameObjectElement.class).r.setText("128");
            button(window, "Ok");

            assertTrue(item.getAttributes().first() instanceof ContainerAttribute);
            // 128 / 255 is about 0.502 for red, with green, blue and alpha left at 1. The result
            // is packed into the float layout that `tint` holds.
            assertEquals(Color.toFloatBits(128 / 255f, 1, 1, 1), item.tint, 0);
            // Ok also closes the window, which leaves it with no parent.
            assertNull(window.getParent());
        });
    }

    @Test
    public void anEnemyGoesOnlyOnAFreeTileAndItsOptionsWindowWritesBack() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.EnemyTool);
            Editor.editor.currentLayer = map.getEnemyLayers().first();
            Game.assets.addUnitSet("infested01Civilian");
            Editor.enemyTool.setCurrentUnitIndex("infested01Civilian");
            // The new map's tiles are all blocked, so this click places nothing. Only after (3, 3)
            // is freed does the second click place the unit.
            click(Editor.enemyTool, 3, 3, Input.Buttons.LEFT);
            assertEquals(0, ((ObjectLayer) Editor.editor.currentLayer).objects.size);
            map.getCollisionMap().setCollision(3, 3, CollisionMap.FREE);
            click(Editor.enemyTool, 3, 3, Input.Buttons.LEFT);
        });
        OnGLThread.run(() -> {
            ComputerUnit unit = (ComputerUnit) ((ObjectLayer) Editor.editor.currentLayer).objects.first();
            assertEquals(3, unit.tileX);
            click(Editor.enemyTool, 0, 0, Input.Buttons.RIGHT);
            click(Editor.enemyTool, 3, 3, Input.Buttons.LEFT);
            click(Editor.enemyTool, 3, 3, Input.Buttons.LEFT);
            EnemyOptionsWindow window = find(Editor.ui.stage.getRoot(), EnemyOptionsWindow.class);
            // Index 6 of the direction box must become the unit's direction 6 as soon as the
            // change event fires.
            window.direction.setSelection(6);
            window.direction.fire(new ChangeListener.ChangeEvent());
            assertEquals(6, unit.getDirection());
            // Removed so later `find` calls on the stage cannot return this window.
            window.remove();
        });
    }

    @Test
    public void aHoveredLightIsHighlightedWithoutChangingItsTint() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.LightTool);
            Editor.editor.currentLayer = map.getLightLayer();
            Game.assets.addObject("light000#0");
            // Unlike the object tool, the light tool takes the set's index rather than its name.
            Editor.lightTool.setCurrentObjectIndex(Game.assets.getObjectSetIndex("light000#0"));
            click(Editor.lightTool, 2, 2, Input.Buttons.LEFT);
        });
        OnGLThread.run(() -> {
            Light light = (Light) Game.world.getMap().getLightLayer().objects.first();
            float tint = light.tint;
            click(Editor.lightTool, 0, 0, Input.Buttons.RIGHT);
            click(Editor.lightTool, 2, 2, Input.Buttons.LEFT);
            // The hover highlight goes into `tempTint`, which must differ from -1, while `tint`
            // stays as placed.
            assertEquals(tint, light.tint, 0);
            assertNotEquals(-1, light.tempTint, 0);
        });
    }

    @Test
    public void aTriggerIsPlacedAsACloneAndItsWindowWritesBack() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.TriggerTool);
            // The tool is given the shared template from `TriggersList`. The map must receive a
            // separate copy, and its position is stored in tiles (y = 5).
            Editor.triggerTool.setCurrentTrigger(TriggersList.getTrigger("Timer Action"));
            click(Editor.triggerTool, 4, 5, Input.Buttons.LEFT);
            TimerAction timer = (TimerAction) map.getTriggers().first();
            assertNotSame(TriggersList.getTrigger("Timer Action"), timer);
            assertEquals(5, timer.position.y);

            TimerActionWindow window = Editor.triggerTool.timerActionWindow;
            window.setTrigger(timer);
            // The window's text field must be parsed into `waitTime` when Ok is pressed: "2.5"
            // becomes 2.5f.
            find(window, TextFieldPadded.class).setText("2.5");
            button(window, "Ok");
            assertEquals(2.5f, timer.waitTime, 0);
        });
    }

    @Test
    public void aListenerWindowTakesAPickedAction() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.TriggerTool);
            // Clones keep the shared `TriggersList` templates unchanged.
            Trigger timer = TriggersList.getTrigger("Timer Action").clone();
            ConditionListener listener = (ConditionListener) TriggersList.getTrigger("Condition Listener").clone();
            map.addTrigger(timer);
            map.addTrigger(listener);

            ConditionListenerWindow window = Editor.triggerTool.conditionListenerWindow;
            window.setTrigger(listener);
            // Acts as if the timer had been picked for the listener. Ok must store it in link slot
            // 0.
            window.returnToOptions(timer);
            button(window, "Ok");
            assertSame(timer, listener.getLinkedTrigger(0));
        });
    }

    @Test
    public void layersAreAddedAndAnEnemyLayerDeletedComesBackWithUndo() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.TileTool);
            press(Editor.ui.leftPane.newTileLayerButton);
            // The new map starts with one pre layer and one enemy layer, and each button adds one
            // more.
            assertEquals(2, map.getPreLayers().size);
            press(Editor.ui.leftPane.newEnemyLayerButton);
            Layer enemyLayer = map.getEnemyLayers().first();
            assertEquals(2, map.getEnemyLayers().size);

            Editor.editor.currentLayer = enemyLayer;
            // Deletes the current layer, the first enemy layer. Undo must put back that same
            // instance, at index 0.
            press(Editor.ui.leftPane.deleteItemButton);
            assertFalse(map.getEnemyLayers().contains(enemyLayer, true));
            Editor.undoStack.undo(Editor.ui);
            assertSame(enemyLayer, map.getEnemyLayers().first());
        });
    }

    @Test
    public void theNewWindowMakesAMapOnOkOnlyAndForgetsThatOkWhenOpenedAgain() throws Throwable {
        OnGLThread.run(() -> {
            newMap(Editor.ToolType.TileTool);
            press(Editor.ui.leftPane.newButton);
            NewWindow window = find(Editor.ui.stage.getRoot(), NewWindow.class);
            // A width of 12 with Ok must make a new map 12 tiles wide.
            window.width.setText("12");
            button(window, "Ok");
            Map made = Game.world.getMap();
            assertEquals(12, made.width);

            // The button reopens the same window instance. Changing its fill choice must not
            // repeat the earlier Ok, so the map stays the one just made.
            press(Editor.ui.leftPane.newButton);
            window.mapFill.setSelection(0);
            window.mapFill.fire(new ChangeListener.ChangeEvent());
            assertSame(made, Game.world.getMap());
            window.remove();
        });
    }

    @Test
    public void theMapIsResizedByTheTypedMarginsAndAutoCroppedToItsTiles() throws Throwable {
        OnGLThread.run(() -> {
            newMap(Editor.ToolType.TileTool);
            press(Editor.ui.leftPane.resizeMapButton);
            ResizeMapWindow window = find(Editor.ui.stage.getRoot(), ResizeMapWindow.class);
            window.right.setText("3");
            window.top.setText("2");
            button(window, "Ok");
            // Margins are added to the 8 by 8 map: width 8 + 3 = 11, height 8 + 2 = 10.
            assertEquals(11, Game.world.getMap().width);
            assertEquals(10, Game.world.getMap().height);


            // The reopened window is the same instance. Auto Crop must cut the added margins away
            // and bring the map back to 8 by 8.
            press(Editor.ui.leftPane.resizeMapButton);
            button(window, "Auto Crop");
            assertEquals(8, Game.world.getMap().width);
            assertEquals(8, Game.world.getMap().height);
        });
    }

    @Test
    public void aTriggerCroppedAwayLeavesTheOtherTriggersLinksOnTheirTriggers() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.TriggerTool);
            Trigger croppedAway = TriggersList.getTrigger("Timer Action").clone();
            // The trigger sits at (7, 7). A right margin of -2 cuts width 8 to 6 and drops columns
            // 6 and 7, so this trigger is lost.
            croppedAway.position.set(7, 7);
            Trigger timer = TriggersList.getTrigger("Timer Action").clone();
            ConditionListener listener = (ConditionListener) TriggersList.getTrigger("Condition Listener").clone();
            map.addTrigger(croppedAway);
            map.addTrigger(timer);
            map.addTrigger(listener);
            listener.setLinkedTrigger(0, timer);

            press(Editor.ui.leftPane.resizeMapButton);
            ResizeMapWindow window = find(Editor.ui.stage.getRoot(), ResizeMapWindow.class);
            window.left.setText("0");
            window.right.setText("-2");
            window.top.setText("0");
            window.bottom.setText("0");
            button(window, "Ok");
            Array<Trigger> triggers = Game.world.getMap().getTriggers();
            assertEquals(2, triggers.size);
            // The two triggers that remain shift to indices 0 and 1, and the listener's link must
            // still point at the timer instance.
            assertSame(triggers.get(0), ((ConditionListener) triggers.get(1)).getLinkedTrigger(0));
        });
    }

    @Test
    public void aMapMadeWithTheToolsIsSavedAndLoadedWithEverythingPlaced() throws Throwable {
        OnGLThread.run(() -> {
            Map map = newMap(Editor.ToolType.TileTool);
            Editor.tileTool.setBrush(new Array<>(new BrushTile[]{new BrushTile(0, 0, 7)}));
            click(Editor.tileTool, 1, 1, Input.Buttons.LEFT);
            // The new map blocks every tile. (3, 3) is freed so the enemy can be placed there, and
            // (1, 1) is freed so its `FREE` state can be checked after loading.
            map.getCollisionMap().setCollision(1, 1, CollisionMap.FREE);
            map.getCollisionMap().setCollision(3, 3, CollisionMap.FREE);

            Editor.editor.setTool(Editor.ToolType.ObjectTool);
            Editor.editor.currentLayer = map.getActionLayer();
            Game.assets.addObject("door001#0");
            Editor.objectTool.setCurrentObjectIndex("door001#0");
            click(Editor.objectTool, 2, 2, Input.Buttons.LEFT);
            ContainerAttribute container = new ContainerAttribute();
            // The door gets a container holding one medkit, so the item's id must survive saving.
            container.addItem(Game.items.getItemClone("medkit01"));
            ((GameItem) map.getActionLayer().objects.first()).addAttribute(container);

            Editor.editor.setTool(Editor.ToolType.EnemyTool);
            Editor.editor.currentLayer = map.getEnemyLayers().first();
            Game.assets.addUnitSet("infested01Civilian");
            Editor.enemyTool.setCurrentUnitIndex("infested01Civilian");
            click(Editor.enemyTool, 3, 3, Input.Buttons.LEFT);

            Editor.editor.setTool(Editor.ToolType.LightTool);
            Editor.editor.currentLayer = map.getLightLayer();
            Game.assets.addObject("light000#0");
            Editor.lightTool.setCurrentObjectIndex(Game.assets.getObjectSetIndex("light000#0"));
            click(Editor.lightTool, 4, 4, Input.Buttons.LEFT);

            Editor.editor.setTool(Editor.ToolType.TriggerTool);
            Editor.triggerTool.setCurrentTrigger(TriggersList.getTrigger("Player Starting Point"));
            click(Editor.triggerTool, 1, 1, Input.Buttons.LEFT);

            Editor.editor.setTool(Editor.ToolType.FogAreaTool);
            // Two tiles painted and then committed with Enter give one fog area of size 2.
            click(Editor.fogAreaTool, 5, 5, Input.Buttons.LEFT);
            click(Editor.fogAreaTool, 5, 6, Input.Buttons.LEFT);
            Editor.fogAreaTool.keyDown(Input.Keys.ENTER);

            FileHandle file = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child("editorRoundTrip.hmap");
            MapHandler2.saveMap(file, map);
            Map loaded = MapHandler2.loadMap(file, false);
            // Loading registers the map's sets anew, so the loaded map is the one to show.
            Game.world.setMap(loaded);

            // Each assert checks one kind of placement after loading: tile 7, the freed collision
            // tile, the door's item, the enemy's column, the light, the starting point's default
            // stance, and the fog area's two tiles.
            assertEquals(7, ((TileLayer) loaded.getPreLayer(0)).tiles[1][1]);
            assertEquals(CollisionMap.FREE, loaded.getCollisionMap().getCollision(1, 1));
            GameItem item = (GameItem) loaded.getActionLayer().objects.first();
            assertEquals("medkit01", ((ContainerAttribute) item.getAttributes().first()).getItems().first().itemId);
            assertEquals(3, ((ComputerUnit) ((ObjectLayer) loaded.getEnemyLayers().first()).objects.first()).tileX);
            assertEquals(1, loaded.getLightLayer().objects.size);
            assertEquals("Idle", ((PlayerStartingPoint) loaded.getTriggers().first()).stance);
            assertEquals(2, loaded.getFogAreas().first().area.size);
        });
    }
}
