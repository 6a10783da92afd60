/*
 * Builds the editor's left panel: a row of menu buttons (new, load, save, resize, undo, redo,
 * play, publish, help), a row of tool switches, a tabbed area of asset browsers for tiles,
 * objects, enemies, lights and triggers, and a bottom window with the layer tree and its buttons.
 * The constructor fills menuTable and toolsTable through the setup methods, then adds the browser
 * tabs and the layer window, and wires the browsers last. Every listener works on shared static
 * state: Editor.editor (current layer, active tool, open file), Editor.undoStack, the tool
 * singletons, Game.world's map and Game.assets. Each dialog is created once and reused. It is
 * shown by adding it to the stage, and its ChangeListener acts only when the dialog's okClicked
 * (or autoCropClicked) flag is set.
 */
package com.alrovel.halfway.editor.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.ApplicationRestart;
import com.alrovel.halfway.editor.AIEditorPrototypingScreen;
import com.alrovel.halfway.editor.HalfwayEditor;
import com.alrovel.halfway.editor.tools.Editor;
import com.alrovel.halfway.editor.tools.EnemyTool;
import com.alrovel.halfway.editor.tools.LightTool;
import com.alrovel.halfway.editor.tools.ObjectTool;
import com.alrovel.halfway.editor.tools.TriggerTool;
import com.alrovel.halfway.editor.uitools.EnemyBrowser;
import com.alrovel.halfway.editor.uitools.HoverButton;
import com.alrovel.halfway.editor.uitools.LayersTree;
import com.alrovel.halfway.editor.uitools.LightBrowser;
import com.alrovel.halfway.editor.uitools.ObjectBrowser;
import com.alrovel.halfway.editor.uitools.Switch;
import com.alrovel.halfway.editor.uitools.Tab;
import com.alrovel.halfway.editor.uitools.TabWindow;
import com.alrovel.halfway.editor.uitools.TileBrowser;
import com.alrovel.halfway.editor.uitools.TriggerBrowser;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.node.EnemyNode;
import com.alrovel.halfway.editor.uitools.node.ObjectNode;
import com.alrovel.halfway.editor.uitools.node.TriggerNode;
import com.alrovel.halfway.editor.uitools.windows.LayerOptionsWindow;
import com.alrovel.halfway.editor.uitools.windows.LightLayerWindow;
import com.alrovel.halfway.editor.uitools.windows.NewWindow;
import com.alrovel.halfway.editor.uitools.windows.ProgressWindow;
import com.alrovel.halfway.editor.uitools.windows.ResizeMapWindow;
import com.alrovel.halfway.editor.uitools.windows.ShadowLayerWindow;
import com.alrovel.halfway.editor.undo.DeleteLayerAction;
import com.alrovel.halfway.editor.utils.SettingsUtil;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.LightLayer;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.map.TileLayer;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.steam.RemoteStorageListener;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.Log;

/**
 * All widgets are placed in mainTable, a separate Table held in a field, not in this Table itself.
 */
public class LeftPane extends Table {
    /**
     * Root of the panel. Its rows, top to bottom, are the menu/tools block, an 18-high spacer row,
     * the browser tab window and the layer tab window.
     */
    public Table mainTable;
    /**
     * Holds the menu buttons in the order their setup methods run in the constructor.
     */
    public Table menuTable;
    /**
     * Holds the six tool switches, each bound to one Editor.ToolType.
     */
    public Table toolsTable;
    /**
     * The first row holds the "Menu" and "Tools" labels; the constructor adds a second row with
     * menuTable and toolsTable under them.
     */
    public Table topMenuTable;

    public Tab tileTab;
    public Tab objectTab;
    public Tab enemyTab;
    public Tab lightTab;
    public Tab triggerTab;

    public Tab layersTab;
    public Tab brushesTab;

    public TabWindow topTabWindow;
    public TabWindow bottomTabWindow;

    /**
     * Each switch's ChangeListener calls Editor.editor.setTool with its matching type. The
     * collision switch has no browser tab of its own.
     */
    public Switch tileToolButton;
    public Switch objectToolButton;
    public Switch enemyToolButton;
    public Switch lightToolButton;
    public Switch collisionToolButton;
    public Switch triggerButton;

    /**
     * steamPublishButton stays null unless Game.startedFromSteam is set, because its setup returns
     * early.
     */
    public HoverButton newButton;
    public HoverButton loadButton;
    public HoverButton saveButton;
    public HoverButton undoButton;
    public HoverButton redoButton;
    public HoverButton resizeMapButton;
    public HoverButton playButton;
    public HoverButton steamPublishButton;

    /**
     * These buttons sit in the layer tree's top bar and act on the tree selection or on
     * Editor.editor.currentLayer.
     */
    public HoverButton moveUpButton;
    public HoverButton moveDownButton;
    public HoverButton deleteItemButton;
    public HoverButton newTileLayerButton;
    public HoverButton newObjectLayerButton;
    public HoverButton newEnemyLayerButton;

    /**
     * Each browser fills one top tab. setupInteraction turns a change in a browser into the paint
     * source of the matching tool.
     */
    public TileBrowser tileBrowser;
    public LayersTree layersTree;
    public ObjectBrowser objectBrowser;
    public EnemyBrowser enemyBrowser;
    public LightBrowser lightBrowser;
    public TriggerBrowser triggerBrowser;

    /**
     * The dialogs are built once during setup and re-added to the stage each time they are opened.
     * progressWindow stays null unless Game.startedFromSteam is set.
     */
    private NewWindow newWindow;
    private LayerOptionsWindow renameLayerWindow;
    private LightLayerWindow lightLayerWindow;
    private ResizeMapWindow resizeMapWindow;
    private ShadowLayerWindow shadowLayerWindow;
    private ProgressWindow progressWindow;

    /**
     * Set to the map's first pre-layer in setupLayers and to the current layer after a New map is
     * made. It is not read in this class.
     */
    public Layer lastTileLayer;

    /**
     * The order matters. setupMainTable must run first because every button setup adds to
     * menuTable. setupTopTab runs before setupLayers so the browser tabs get the row above the
     * layers. setupInteraction must run last because it attaches listeners to the browsers created
     * in setupTopTab. setupLayers also reads Game.world's map, so a world must already exist.
     */
    public LeftPane(final EditorUI ui) {
        setupMainTable();

        setupNewButton(ui);
        setupLoadButton(ui);
        setupSaveButton(ui);
        setupMapResizeButton(ui);
        setupUndoButton(ui);
        setupRedoButton(ui);
        setupPlayButton(ui);
        setupSteamPublishButton(ui);
        setupHelpButton(ui);

        setupTools(ui);

        // topMenuTable goes into mainTable's first row. The row() call that follows starts
        // topMenuTable's second row, below the two labels.
        mainTable.add(topMenuTable).left();
        topMenuTable.row().height(18);
        topMenuTable.add(menuTable).height(24).left().minWidth(120);
        topMenuTable.add(toolsTable).height(24).left().expandX().padLeft(5);

        // While the pointer is over mainTable, the shared EditorUI has cursorInMenu set. It is
        // cleared on exit.
        mainTable.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                ui.cursorInMenu = true;
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                ui.cursorInMenu = false;
                // Dropping scroll focus on exit stops a scrollable widget in the panel from taking
                // mouse-wheel input after the pointer has left.
                ui.stage.setScrollFocus(null);
                super.exit(event, x, y, pointer, toActor);
            }
        });

        // Starts an empty 18-high row that separates the menu block from the browser tabs added
        // next.
        mainTable.row().height(18);
        mainTable.padBottom(5);

        setupTopTab();
        setupLayers();
        setupInteraction();
    }

    /**
     * Creates the six tool switches in display order. Each one only changes the active tool; the
     * browsers pick what that tool paints.
     */
    private void setupTools(final EditorUI ui) {
        toolsTable = new Table();
        toolsTable.setBackground(UIFactory.styles.darkRoundedBg);
        toolsTable.pad(0).padTop(-1);
        toolsTable.left().top();

        tileToolButton = UIFactory.newTileToolSwitch();
        tileToolButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Editor.editor.setTool(Editor.ToolType.TileTool);
            }
        });
        toolsTable.add(tileToolButton).padLeft(4);

        objectToolButton = UIFactory.newObjectToolSwitch();
        objectToolButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Editor.editor.setTool(Editor.ToolType.ObjectTool);
            }
        });
        toolsTable.add(objectToolButton).padLeft(4);

        enemyToolButton = UIFactory.newEnemyToolSwitch();
        enemyToolButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Editor.editor.setTool(Editor.ToolType.EnemyTool);
            }
        });
        toolsTable.add(enemyToolButton).padLeft(4);

        lightToolButton = UIFactory.newLightToolSwitch();
        lightToolButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Editor.editor.setTool(Editor.ToolType.LightTool);
            }
        });
        toolsTable.add(lightToolButton).padLeft(4);

        collisionToolButton = UIFactory.newCollisionToolSwitch();
        collisionToolButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Editor.editor.setTool(Editor.ToolType.CollisionTool);
            }
        });
        toolsTable.add(collisionToolButton).padLeft(4);

        triggerButton = UIFactory.newTriggerSwitch();
        triggerButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Editor.editor.setTool(Editor.ToolType.TriggerTool);
            }
        });
        // The last switch also gets right padding, which closes the rounded background.
        toolsTable.add(triggerButton).padLeft(4).padRight(5);
    }

    /**
     * Builds the bottom window of fixed height 200 and the Layers tab. It wires the six layer
     * buttons and the three layer dialogs, then sets the initial lastTileLayer.
     */
    private void setupLayers() {
        mainTable.row();
        bottomTabWindow = new TabWindow(UIFactory.styles.tabWindowStyle);
        mainTable.add(bottomTabWindow).fillX().height(200).expandX().bottom();
        moveUpButton = UIFactory.newMoveUpButton();
        moveUpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Tree selection's first() gives null when nothing is selected, so the null check
                // turns a click with no selection into a no-op.
                Tree.Node node = layersTree.getTree().getSelection().first();
                if (node != null)
                    layersTree.moveLayerUp(node);
                super.clicked(event, x, y);
            }
        });

        moveDownButton = UIFactory.newMoveDownButton();
        moveDownButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same null guard as the up button, moving the selected node the other way.
                Tree.Node node = layersTree.getTree().getSelection().first();
                if (node != null)
                    layersTree.moveLayerDown(node);
                super.clicked(event, x, y);
            }
        });

        deleteItemButton = UIFactory.newDeleteItemButton();
        deleteItemButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The action that records the current layer is pushed before the layer is removed
                // from the map. The tree is then rebuilt so it matches the map's new layer list.
                DeleteLayerAction action = new DeleteLayerAction(Editor.editor.currentLayer);
                Editor.undoStack.pushAction(action);
                Game.world.getMap().removeLayer(Editor.editor.currentLayer);
                Editor.ui.leftPane.layersTree.rebuildTree();

                super.clicked(event, x, y);
            }
        });

        newTileLayerButton = UIFactory.newNewFixedTileLayerButton();
        newTileLayerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The map creates the new pre-tile layer itself; the tree is rebuilt to show it.
                Game.world.getMap().addPreTileLayer();
                Editor.ui.leftPane.layersTree.rebuildTree();
                super.clicked(event, x, y);
            }
        });


        newObjectLayerButton = UIFactory.newNewFixedObjectLayerButton();
        newObjectLayerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A new ObjectLayer goes in at index 0 of the map's post-layers.
                ObjectLayer objectLayer = new ObjectLayer();
                Game.world.getMap().insertPostLayer(objectLayer, 0);
                Editor.ui.leftPane.layersTree.rebuildTree();
                super.clicked(event, x, y);
            }
        });

        newEnemyLayerButton = UIFactory.newEnemyLayerButton();
        newEnemyLayerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // An enemy layer is an ObjectLayer with layerType set to Enemy, inserted at index
                // 0 of the map's enemy layers.
                ObjectLayer enemyLayer = new ObjectLayer();
                enemyLayer.layerType = Layer.LayerType.Enemy;
                Game.world.getMap().insertEnemyLayer(enemyLayer, 0);
                Editor.ui.leftPane.layersTree.rebuildTree();
                super.clicked(event, x, y);
            }
        });

        // The Layers tab holds the tree. The row() calls add an 18-high row above the tree.
        layersTab = new Tab("Layers", UIFactory.styles.tabStyle);
        layersTab.row().height(18);
        layersTab.pad(0);
        layersTab.row();
        layersTree = UIFactory.newLayersTree();
        layersTab.add(layersTree).expand().fill();
        // A single click makes the selected node's Layer the current layer; nodes whose object is
        // not a Layer leave it unchanged. The first click of a double-click already took the
        // single-click path, so by tap count 2 currentLayer is the clicked layer. The double-click
        // then opens the light dialog for a light layer, the shadow dialog for the tree's shadow
        // node, or the options dialog for any other layer. The action layer and a layer named
        // "Default Enemy Layer" get no dialog.
        layersTree.getTree().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getTapCount() >= 2) {
                    if (Editor.editor.currentLayer instanceof LightLayer) {
                        // Light Layer
                        lightLayerWindow.setLayer((LightLayer) Editor.editor.currentLayer);
                        Editor.ui.stage.addActor(lightLayerWindow);
                    } else if (layersTree.getTree().getSelection().size() > 0
                            && layersTree.getTree().getSelection().first() == layersTree.shadowLayer) {
                        // Shadow Layer
                        shadowLayerWindow.resetWindow();
                        Editor.ui.stage.addActor(shadowLayerWindow);
                    } else if (Editor.editor.currentLayer != Game.world.getMap().getActionLayer() && !Editor.editor.currentLayer.getName().equals("Default Enemy Layer")) {
                        // Regular Layer
                        renameLayerWindow.okClicked = false;
                        // okClicked is reset just above, so closing the dialog without OK leaves
                        // the layer untouched. setLayer loads the layer into the dialog.
                        renameLayerWindow.setLayer(Editor.editor.currentLayer);
                        Editor.ui.stage.addActor(renameLayerWindow);
                    }
                } else {
                    if (layersTree.getTree().getSelection().size() > 0) {
                        Tree.Node node = layersTree.getTree().getSelection().first();
                        if (node != null) {
                            if (node.getObject() instanceof Layer) {
                                Editor.editor.currentLayer = (Layer) node.getObject();
                            }
                        }
                    }
                }
            }
        });
        // Top-bar order: move up, move down, delete, then new tile, new object and new enemy
        // layer.
        layersTree.topBar.add(moveUpButton).padLeft(4).width(20).height(20);
        layersTree.topBar.add(moveDownButton).padLeft(4).width(20).height(20);
        layersTree.topBar.add(deleteItemButton).padLeft(4).padBottom(3).width(20).height(20);

        layersTree.topBar.add(newTileLayerButton).padLeft(6).padBottom(4).width(20).height(20);
        layersTree.topBar.add(newObjectLayerButton).padLeft(6).padBottom(4).padRight(4).width(20).height(20);

        layersTree.topBar.add(newEnemyLayerButton).padLeft(2).padBottom(4).padRight(4).width(20).height(20);

        // On OK, every field is read as text and applied to Editor.editor.currentLayer. Number
        // fields go through parseInt or parseFloat, which throw NumberFormatException on text that
        // is not a number.
        renameLayerWindow = UIFactory.newRenameLayerWindow();
        renameLayerWindow.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (!renameLayerWindow.okClicked) {
                    return;
                }

                // The old name is captured before setName, so updateLayerMapping can move whatever
                // was keyed under it to the renamed layer.
                String oldName = Editor.editor.currentLayer.getName();

                String name = renameLayerWindow.layerName.getText();
                String blendMode = renameLayerWindow.blendMode.getSelection();
                String opacity = renameLayerWindow.opacity.getText();
                String parallaxX = renameLayerWindow.parallaxX.getText();
                String parallaxY = renameLayerWindow.parallaxY.getText();
                String parallaxOffX = renameLayerWindow.parallaxOffsetX.getText();
                String parallaxOffY = renameLayerWindow.parallaxOffsetY.getText();

                Editor.editor.currentLayer.setName(name);
                // Opacity is typed as a percentage: 75 gives 75 / 100.0f = 0.75.
                Editor.editor.currentLayer.opacity = Integer.parseInt(opacity) / 100.0f;
                Editor.editor.currentLayer.parallaxX = Float.parseFloat(parallaxX);
                Editor.editor.currentLayer.parallaxY = Float.parseFloat(parallaxY);
                Editor.editor.currentLayer.parallaxOffsetX = Float.parseFloat(parallaxOffX);
                Editor.editor.currentLayer.parallaxOffsetY = Float.parseFloat(parallaxOffY);
                // A selection that matches none of the three names leaves blendMode as it was.
                if (blendMode == "Normal")
                    Editor.editor.currentLayer.blendMode = Layer.BlendMode.Normal;
                else if (blendMode == "Additive")
                    Editor.editor.currentLayer.blendMode = Layer.BlendMode.Additive;
                else if (blendMode == "Multiply")
                    Editor.editor.currentLayer.blendMode = Layer.BlendMode.Multiply;

                // The tree is rebuilt so the new name shows, then the map's name mapping is
                // updated from the old name.
                Editor.ui.leftPane.layersTree.rebuildTree();
                Game.world.getMap().updateLayerMapping(Editor.editor.currentLayer, oldName);
            }

        });

        // The dialog edits the map's single light layer from getLightLayer, not currentLayer. Each
        // channel is typed as 0–255 and scaled to 0–1, so 128 gives 128 / 255.0f ≈ 0.502.
        lightLayerWindow = UIFactory.newLightLayerWindow();
        lightLayerWindow.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (!lightLayerWindow.okClicked)
                    return;

                LightLayer lightLayer = Game.world.getMap().getLightLayer();

                String strR = lightLayerWindow.r.getText();
                String strG = lightLayerWindow.g.getText();
                String strB = lightLayerWindow.b.getText();
                String strA = lightLayerWindow.a.getText();

                float r = Integer.parseInt(strR) / 255.0f;
                float g = Integer.parseInt(strG) / 255.0f;
                float b = Integer.parseInt(strB) / 255.0f;
                float a = Integer.parseInt(strA) / 255.0f;

                lightLayer.ambientColor.set(r, g, b, a);
            }
        });

        shadowLayerWindow = UIFactory.newShadowLayerWindow();
        shadowLayerWindow.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (!shadowLayerWindow.okClicked)
                    return;

                // The shadow opacity is typed as a percentage and stored on the map: 40 gives 0.4.
                String str = shadowLayerWindow.opacity.getText();

                float opacity = Integer.parseInt(str) / 100.0f;
                Game.world.getMap().shadowOpacity = opacity;
            }
        });

        brushesTab = new Tab("Brushes", UIFactory.styles.tabStyle);
        bottomTabWindow.addTab(layersTab);

        // With no New map yet made, lastTileLayer starts as the map's first pre-layer.
        lastTileLayer = Game.world.getMap().getPreLayer(0);
    }

    /**
     * The tabs are added in display order: Tiles, Objects, Enemies, Lights, Triggers. Each tab
     * holds its browser filling the whole tab.
     */
    public void setupTopTab() {
        mainTable.row();
        topTabWindow = new TabWindow(UIFactory.styles.tabWindowStyle);

        tileTab = new Tab("Tiles", UIFactory.styles.tabStyle);
        objectTab = new Tab("Objects", UIFactory.styles.tabStyle);
        enemyTab = new Tab("Enemies", UIFactory.styles.tabStyle);
        lightTab = new Tab("Lights", UIFactory.styles.tabStyle);
        triggerTab = new Tab("Triggers", UIFactory.styles.tabStyle);

        topTabWindow.addTab(tileTab);
        topTabWindow.addTab(objectTab);
        topTabWindow.addTab(enemyTab);
        topTabWindow.addTab(lightTab);
        topTabWindow.addTab(triggerTab);

        // expand and fill give this window all the height left between the menu block and the
        // fixed 200-high layer window.
        mainTable.add(topTabWindow).fill().expand().padBottom(7).padTop(10);

        // The tile browser gets the path prefix "assets-editor/"; the other browsers are built
        // without arguments.
        tileBrowser = new TileBrowser("assets-editor/");
        tileTab.add(tileBrowser).expand().fill();

        objectBrowser = new ObjectBrowser();
        objectTab.add(objectBrowser).expand().fill();

        enemyBrowser = new EnemyBrowser();
        enemyTab.add(enemyBrowser).expand().fill();

        lightBrowser = new LightBrowser();
        lightTab.add(lightBrowser).expand().fill();

        triggerBrowser = new TriggerBrowser();
        triggerTab.add(triggerBrowser).expand().fill();
    }

    /**
     * Creates mainTable and the two button tables, plus the label row of topMenuTable. It must run
     * before any button setup.
     */
    public void setupMainTable() {
        mainTable = new Table();
        // A libGDX Table is touchable childrenOnly by default. Enabling touch lets the
        // constructor's enter/exit listener fire over empty background too.
        mainTable.setTouchable(Touchable.enabled);
        mainTable.debug();
        mainTable.setBackground(UIFactory.styles.paneBg);
        mainTable.top().left();
        // Padding order is top, left, bottom, right: 2 on top, 7 on the left, none elsewhere.
        mainTable.pad(2, 7, 0, 0);
        mainTable.row();

        menuTable = new Table();
        menuTable.setBackground(UIFactory.styles.darkRoundedBg);
        menuTable.pad(0).padTop(-1);
        menuTable.left().top();

        topMenuTable = new Table();
        // Both labels are 120 wide, matching menuTable's minWidth of 120, so "Tools" lines up over
        // toolsTable.
        topMenuTable.add(UIFactory.newLabel("Menu")).width(120).left().padTop(0).padLeft(3);
        topMenuTable.add(UIFactory.newLabel("Tools")).width(120).left().padTop(0).padLeft(8);
    }

    /**
     * The redo button hands the shared EditorUI to the undo stack, the same as undo.
     */
    public void setupRedoButton(final EditorUI ui) {
        redoButton = UIFactory.newRedoButton();
        redoButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Editor.undoStack.redo(ui);
            }
        });

        menuTable.add(redoButton).padLeft(4);
    }

    public void setupUndoButton(final EditorUI ui) {
        undoButton = UIFactory.newUndoButton();
        undoButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Editor.undoStack.undo(ui);
            }
        });

        menuTable.add(undoButton).padLeft(2);
    }

    /**
     * Holding Sym or left Control while clicking opens Save As; a plain click saves to the current
     * file through saveMap.
     */
    public void setupSaveButton(EditorUI ui) {
        saveButton = UIFactory.newSaveButton();
        saveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Log.log(Boolean.toString(Gdx.input.isKeyPressed(Input.Keys.SYM)));
                if (Gdx.input.isKeyPressed(Input.Keys.SYM) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) {
                    Editor.editor.saveMapAs();
                } else {
                    Editor.editor.saveMap();
                }
                super.clicked(event, x, y);
            }
        });

        menuTable.add(saveButton).padLeft(5);
    }

    /**
     * Load goes straight to Editor.editor.loadMap with no dialog of its own.
     */
    public void setupLoadButton(EditorUI ui) {
        loadButton = UIFactory.newLoadButton();
        loadButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Editor.editor.loadMap();
                super.clicked(event, x, y);
            }
        });

        menuTable.add(loadButton).padLeft(4).padTop(1);
    }

    public void setupNewButton(final EditorUI ui) {
        newButton = UIFactory.newNewButton();
        newButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clearing okClicked before each showing means a dialog closed without OK does not
                // create a map.
                newWindow.okClicked = false;
                Editor.ui.stage.addActor(newWindow);
                super.clicked(event, x, y);
            }
        });

        menuTable.add(newButton).padLeft(3);

        // New window
        newWindow = UIFactory.newNewWindow();
        // Width and height are parsed as tile counts. Fill choice index 0 passes -1, and any other
        // index passes TileLayer.DEFAULT: index 1 gives DEFAULT. After newMap, the new map's
        // current layer becomes lastTileLayer.
        newWindow.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (!newWindow.okClicked) return;

                int mapWidth = Integer.parseInt(newWindow.width.getText());
                int mapHeight = Integer.parseInt(newWindow.height.getText());
                int mapFill = newWindow.mapFill.getSelectionIndex();

                Editor.editor.newMap(mapWidth, mapHeight, (mapFill == 0 ? -1 : TileLayer.DEFAULT));
                lastTileLayer = Editor.editor.currentLayer;
            }
        });
    }

    /**
     * Play runs the normal game screen; saveAndPlay(true) is the AI prototyping path.
     */
    private void setupPlayButton(final EditorUI ui) {
        playButton = UIFactory.newPlayButton();
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                saveAndPlay(false);
                super.clicked(event, x, y);
            }
        });

        menuTable.add(playButton).padLeft(0);
    }

    /**
     * When Game.startedFromSteam is false, nothing is added to menuTable and the button and
     * progress window stay null.
     */
    private void setupSteamPublishButton(final EditorUI ui) {
        if (!Game.startedFromSteam)
            return;
        progressWindow = UIFactory.newProgressWindow("Publishing, please wait ...");
        final RemoteStorageListener listener = new RemoteStorageListener() {
            @Override
            public void onPublishUGCResult(boolean success) {
                // The progress window is removed whether or not publishing succeeded.
                progressWindow.remove();
            }
        };

        steamPublishButton = UIFactory.newSteamPublishButton();
        steamPublishButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The progress window is shown before publishing starts and stays up until the
                // listener's callback removes it.
                Editor.ui.stage.addActor(progressWindow);
                Editor.editor.publishSteamModification(listener);

            }
        });

        menuTable.add(steamPublishButton).padLeft(0);
    }

    /**
     * The map is saved and the editor state stored before the screen switches, so play runs from
     * the saved file. The flag picks the AI prototyping screen with mouse-driven camera off, or
     * the normal game screen with it on. Any exception is printed; after a Play the editor restarts.
     */
    public static void saveAndPlay(boolean AIPrototypingMode) {
        try {
            Editor.editor.saveMap();
            // Without a saved file there is nothing to play (the save dialog was cancelled).
            if (Editor.editor.currentFileHandle == null) return;
            // Editor state is stored before the screen switch, so it can be brought back after
            // play.
            Editor.editorScreen.storeGame();
            GameScreen screen;
            if (AIPrototypingMode) {
                // Both branches set both flags, so a value left from the previous run never
                // carries over.
                Configuration.instance().setAIPrototypingMode(true);
                Configuration.instance().setCameraReactsOnMouseMove(false);
                screen = new AIEditorPrototypingScreen(Editor.editorScreen.halfway, Game.renderer, Game.assets, Editor.editor.currentFileHandle);
            } else {
                Configuration.instance().setAIPrototypingMode(false);
                Configuration.instance().setCameraReactsOnMouseMove(true);
                screen = new GameScreen(Editor.editorScreen.halfway, Game.renderer, Game.assets, Editor.editor.currentFileHandle);
            }
            // The switch happens only after the screen is fully built. A constructor that throws
            // leaves the editor screen in place and falls into the catch block.
            Editor.editorScreen.halfway.setScreen(screen);
        }
        catch (Exception e) {
            e.printStackTrace();
            // The game screen has already replaced the Game globals: a Play reopens the saved map
            // in a new editor, as on the return from play.
            if (!AIPrototypingMode) {
                SettingsUtil.writeSettings();
                ApplicationRestart.restart(HalfwayEditor.class, "-editor");
            }
        }
    }

    /**
     * The help button is local: only its listener refers to it. It opens the help page in the
     * system browser through Gdx.net.openURI.
     */
    private void setupHelpButton(final EditorUI ui) {
        HoverButton helpButton = UIFactory.newHelpButton();
        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("http://editor-help.example/wiki/");
                super.clicked(event, x, y);
            }
        });

        menuTable.add(helpButton).padLeft(0).padRight(3);
    }

    /**
     * The resize dialog is shown as is, with no flag reset before showing. Its listener acts on
     * either OK or auto-crop.
     */
    private void setupMapResizeButton(final EditorUI ui) {
        resizeMapButton = UIFactory.newResizeMapButton();
        resizeMapButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Editor.ui.stage.addActor(resizeMapWindow);
                super.clicked(event, x, y);
            }
        });

        menuTable.add(resizeMapButton).padLeft(2);

        // Resize map window
        resizeMapWindow = UIFactory.newResizeMapWindow();
        resizeMapWindow.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Closing with neither OK nor auto-crop changes nothing.
                if (!resizeMapWindow.okClicked && !resizeMapWindow.autoCropClicked) return;

                if (resizeMapWindow.autoCropClicked) {
                    Map map = Game.world.getMap();
                    // Auto-crop turns the visible bounds into negative margins. For a 100×50 map
                    // with visible bounds x=10, y=5, w=70, h=40: left=-10, right=10+70-100=-20,
                    // bottom=-5, top=5+40-50=-5. The new map is 70×40, and copyTo gets (-10, -5).
                    IntRectangle br = map.getVisibleMapBoundaries();
                    int left = -br.x;
                    int right = br.x + br.width - map.width;
                    int bottom = -br.y;
                    int top = br.y + br.height - map.height;

                    // New size is the old size plus both margins on each axis. The same formula
                    // serves auto-crop and manual resize.
                    Map newMap = new Map(map.width + left + right, map.height + top + bottom);
                    map.copyTo(left, bottom, newMap, false);
                    Game.world.setMap(newMap);
                    // After the new map replaces the old one, the editor is reset to it and the
                    // world's units are processed again, as in the manual branch.
                    Editor.editor.resetEditor(false);
                    Game.world.processUnits();
                } else {
                    String strLeft = resizeMapWindow.left.getText();
                    String strRight = resizeMapWindow.right.getText();
                    String strTop = resizeMapWindow.top.getText();
                    String strBottom = resizeMapWindow.bottom.getText();

                    // The margins are whole tiles. Positive values grow the map and negative
                    // values shrink it: left 2 and right 3 on a width of 20 give 25. Non-numeric
                    // text throws NumberFormatException from parseInt.
                    int left = Integer.parseInt(strLeft);
                    int right = Integer.parseInt(strRight);
                    int top = Integer.parseInt(strTop);
                    int bottom = Integer.parseInt(strBottom);

                    Map map = Game.world.getMap();
                    Map newMap = new Map(map.width + left + right, map.height + top + bottom);
                    map.copyTo(left, bottom, newMap, false);
                    Game.world.setMap(newMap);
                    Editor.editor.resetEditor(false);
                    Game.world.processUnits();
                }
            }
        });
    }

    /**
     * Each browser's change picks what its tool paints. Unknown assets are registered in
     * Game.assets on first use, and the tool is put into Paint mode.
     */
    private void setupInteraction() {
        tileBrowser.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Editor.tileTool.setBrush(tileBrowser.getSelection());
            }
        });

        objectBrowser.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ObjectNode node = objectBrowser.getCurrentObjectNode();

                // A region name with at least two '#' separators splits into three or more parts.
                // Such an entry is registered as a unit shown as an object, using the part before
                // the first '#': "a#b#c" registers "a".
                if (node.defaultRegion.name.split("#").length >= 3) {
                    int index = Game.assets.getObjectSetIndex(node.defaultRegion.name);
                    // Index -1 means the name is not in the object set yet, so it is registered
                    // and looked up again. A second -1 is passed on unchanged.
                    if (index == -1) {
                        String[] objectName = node.defaultRegion.name.split("#");
                        Game.assets.addUnitAsObject(objectName[0]);
                        index = Game.assets.getObjectSetIndex(node.defaultRegion.name);
                    }

                    Editor.objectTool.setCurrentObjectIndex(index);
                    Editor.objectTool.mode = ObjectTool.Mode.Paint;
                } else {
                    int index = Game.assets.getObjectSetIndex(node.defaultRegion.name);
                    if (index == -1) {
                        // A plain object registers every region of its node, then is looked up by
                        // its default region name.
                        for (TextureAtlas.AtlasRegion region : node.regions)
                            Game.assets.addObject(region.name);
                        index = Game.assets.getObjectSetIndex(node.defaultRegion.name);
                    }

                    Editor.objectTool.setCurrentObjectIndex(index);
                    Editor.objectTool.mode = ObjectTool.Mode.Paint;
                }

            }
        });

        enemyBrowser.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                EnemyNode node = enemyBrowser.getCurrentObjectNode();

                // Enemies are looked up by the node's objectName in the unit set. On -1 they are
                // added and looked up again, as with objects.
                int index = Game.assets.getUnitSetIndex(node.objectName);
                if (index == -1) {
                    Game.assets.addUnitSet(node.objectName);
                    index = Game.assets.getUnitSetIndex(node.objectName);
                }

                Editor.enemyTool.setCurrentUnitIndex(index);
                Editor.enemyTool.mode = EnemyTool.Mode.Paint;
            }
        });

        lightBrowser.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Lights share the object set and its on-demand registration; only the receiving
                // tool differs.
                ObjectNode node = lightBrowser.getCurrentObjectNode();
                int index = Game.assets.getObjectSetIndex(node.defaultRegion.name);
                if (index == -1) {
                    for (TextureAtlas.AtlasRegion region : node.regions)
                        Game.assets.addObject(region.name);
                    index = Game.assets.getObjectSetIndex(node.defaultRegion.name);
                }
                Editor.lightTool.setCurrentObjectIndex(index);
                Editor.lightTool.mode = LightTool.Mode.Paint;
            }
        });

        triggerBrowser.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                TriggerNode node = triggerBrowser.getCurrentTriggerNode();
                // With no trigger node selected, the trigger tool keeps its current trigger and
                // mode.
                if (node != null) {
                    Editor.triggerTool.setCurrentTrigger(node.getTrigger());
                    Editor.triggerTool.mode = TriggerTool.Mode.Paint;
                }
            }
        });
    }
}
