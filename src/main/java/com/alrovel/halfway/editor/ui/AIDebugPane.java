/*
 * Builds and draws a scene2d debug panel for the AI prototyping screen. The panel is a scrollable
 * column of checkboxes, option groups, select boxes and buttons, and their states are stored as
 * named values through AI.instance(). The constructor creates a dedicated Stage, fills it through
 * setupMainTable and puts it first in the existing input multiplexer. Each frame the owner calls
 * present to refresh the mouse-over unit text and draw the stage. The owner may also call
 * drawHitChance and drawSideStepTiles, which draw map overlays only while their keys are set, and
 * must call resize when the window changes.
 */
package com.alrovel.halfway.editor.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIGame;
import com.alrovel.halfway.ai.AIPlayer;
import com.alrovel.halfway.ai.AIPrototypingScreen;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.ai.cbr.AITileTarget;
import com.alrovel.halfway.ai.debug.AISideStepTileDebugRenderer;
import com.alrovel.halfway.ai.debug.AIWeaponDebugRenderer;
import com.alrovel.halfway.ai.map.InfluenceMaps;
import com.alrovel.halfway.ai.math.Circle;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.gamestate.GameStateManager;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.DebugRenderer;
import com.alrovel.halfway.utils.Configuration;

/**
 * Extends Table, but every widget is placed in mainTable inside the scroll pane on the pane's own
 * stage, and present draws that stage.
 */
public class AIDebugPane extends Table {
    /**
     * When true, setupMainTable also adds the AIUIDebug checkbox, which makes present draw table
     * layout lines.
     */
    private boolean debugLayout = false;

    /**
     * Supplies the mouse-over unit and tile read by present, the draw methods and the apply
     * buttons, and performs the zoom steps.
     */
    private AIPrototypingScreen gameScreen;

    /**
     * Assigned during setupMainTable and read at click time by the apply buttons and by
     * drawHitChance, so the entry shown in the list when a button is pressed is the one applied.
     */
    public SelectBoxFlexible archetypeSelection;
    public SelectBoxFlexible weaponSelection;
    public SelectBoxFlexible itemSelection;

    /**
     * Holds every widget of the pane in one column and is the scroll pane's content.
     */
    private Table mainTable = new Table();
    /** The pane scrolls (dragged) in a window shorter than it. */
    private ScrollPane scrollPane = new ScrollPane(mainTable);
    /**
     * Pane height and width in pixels; resize combines them with a 50 px top margin and a 10 px
     * left offset.
     */
    private final int uiHeight = 950;
    private final int uiWidth = 350;

    /**
     * Static, so all panes share one stage and building a new pane replaces it for every instance.
     */
    private static Stage stage;

    /**
     * These stay null unless the game-state section in setupMainTable is built; present checks
     * only the first one before updating all four.
     */
    private Label lblGameStatePrevious;
    private Label lblGameStateCurrent;
    private Label lblGameStateNext;
    private Label lblGameStateQueued;

    /**
     * Shows the mouse-over unit's annotation, or NONE, and is rewritten on every call to present.
     */
    private Label lblMouseOverUnit;


    public AIDebugPane(AIPrototypingScreen gameScreen) {
        super();
        this.gameScreen = gameScreen;
        // The stage starts at the current window size, and resize() keeps it in step after that.
        // The wheel is left to the screen's zoom, so the pane scrolls by dragging only.
        stage = new Stage(new ScreenViewport()) {
            @Override
            public boolean scrolled(int amount) {
                return false;
            }
        };

        // The stage must exist before this call, because setupMainTable adds the scroll pane to it
        // and calls resize, which updates its viewport.
        setupMainTable();

        // add the stage to the existing multiplexer
        InputProcessor oldInputProcessor = Gdx.input.getInputProcessor();
        // An input processor must already be installed before this pane is built. The stage is
        // only added when that processor's class is exactly InputMultiplexer, since subclasses do
        // not match. Otherwise the pane still draws but its widgets get no input. It comes first,
        // so the game's HUD and map below the pane don't take its clicks.
        if(oldInputProcessor.getClass() == InputMultiplexer.class) {
            InputMultiplexer multiplexer = (InputMultiplexer)oldInputProcessor;
            multiplexer.addProcessor(0, stage);
        }
    }

    /**
     * Mutable holder, so the click listeners of one option group, which can only capture final
     * locals, share and update one selected index.
     */
    public static class CheckBoxValue {
        /**
         * Starts at 0 but is rebuilt from all boxes on every click, so it never has to match the
         * stored value at creation.
         */
        public Integer value = new Integer(0);

        public CheckBoxValue() {
        }
    }

    /**
     * Builds a column of mutually exclusive checkboxes for one config key and stores the index of
     * the checked box as an integer. The first check mark goes on the box whose index equals the
     * stored value, which defaults to 0, so an absent key selects the first option. With the
     * two-name faction lists used here, 0 means the first name and 1 the second.
     */
    public Table createOptionCheckBox(String[] checkBoxLabels, final String key) {
        Table mainTable = new Table();
        mainTable.top().left();

        final AIDebugPane.CheckBoxValue ctrlValue = new AIDebugPane.CheckBoxValue();

        // add checkboxes
        CheckBox[] checkBoxes;
        int i = 0;
        checkBoxes = new CheckBox[checkBoxLabels.length];
        for (String label : checkBoxLabels) {
            checkBoxes[i] = new CheckBox(" " + label, UIFactory.styles.checkBoxStyle);
            i++;
        }
        i = 0;
        for (final CheckBox checkBox : checkBoxes) {
            // Captured per box so the initial-state check below compares the stored index with
            // this box's position.
            final int index = i;
            class KeyValueClickListener extends ClickListener {
                public String key;
                int index;
                AIDebugPane.CheckBoxValue ctrlValue;
                CheckBox[] checkBoxList;

                public KeyValueClickListener(String key, CheckBox[] checkBoxList, int index, AIDebugPane.CheckBoxValue ctrlValue) {
                    super();
                    this.key = key;
                    this.checkBoxList = checkBoxList;
                    this.index = index;
                    this.ctrlValue = ctrlValue;
                }
            }

            // With the two-box groups built here, the other box always takes the opposite of the
            // clicked box's state, so exactly one stays checked whatever state the click left.
            // Example: in the Alien (0) and Human (1) group, if Human ends checked, Alien is
            // unchecked and 1 is stored; if Human ends unchecked, Alien is checked and 0 is
            // stored.
            checkBox.addListener(new KeyValueClickListener(key, checkBoxes, i, ctrlValue) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    CheckBox clickedBox = (CheckBox)event.getListenerActor();

                    boolean foundValidState = clickedBox.isChecked();
                    // Rewritten to the index of each checked box in turn, so after the loop it
                    // holds the index of the one box left checked.
                    int i = 0;
                    for (CheckBox o : checkBoxList) {
                        if (o == clickedBox) {
                        } else {
                            // setChecked fires no click event, so this listener does not run again
                            // for the boxes it changes here.
                            o.setChecked(!foundValidState);
                            foundValidState = false;
                        }
                        if(o.isChecked()) {
                            ctrlValue.value = i;
                        }
                        i++;
                    }
                    super.clicked(event, x, y);

                    // Persists the index of the box that is now checked. Other panels read this value
                    // through the same key.
                    AI.instance().setInteger(key, ctrlValue.value);
                }
            });
            checkBox.setChecked(AI.instance().getInteger(key, 0) == index);

            mainTable.add(checkBox).left();
            mainTable.row();
            i++;
        }

        return mainTable;
    }

    private Label addLabel(Table parentTable, String labelText) {
        return addLabel(parentTable, labelText, 0);
    }

    /**
     * Adds a row with a caption and a value label and returns the value label, which shows
     * placeholder text until a caller sets it. A fixedWidth above 0 pins the caption width so the
     * values line up, as with the 110 px game-state captions.
     */
    private Label addLabel(Table parentTable, String labelText, int fixedWidth) {
        Table table = new Table();
        table.left().top();

        Label captionLabel = UIFactory.newLabel(labelText);
        if(fixedWidth > 0) {
            table.add(captionLabel).left().width(fixedWidth);
        } else {
            table.add(captionLabel).left();
        }

        Label valueLabel = UIFactory.newLabel("content");
        table.add(valueLabel).top();

        parentTable.add(table).left();
        parentTable.row();

        return valueLabel;
    }

    /**
     * Returns the parent when it is a Table, otherwise null, which includes an actor with no
     * parent.
     */
    Table getParentTableFromActor(Actor actor) {
        Group group = actor.getParent();
        Table table = null;
        if (group instanceof Table) {
            table = (Table) group;
        }
        return table;
    }

    /**
     * Adds a select-box row through addSelectBox, then appends the given actors on a new row of
     * that same inner table, so they sit under the caption and list. The first actor starts the
     * row left-aligned and the rest follow it. A closing row is added only when the list is
     * non-empty.
     */
    private SelectBoxFlexible addSelectBoxWithSubActors(Table parentTable, String label, String[] options, Actor[] subActorList) {
        SelectBoxFlexible selectBoxFlexible = addSelectBox(parentTable, label, options);

        Group parentGroup = selectBoxFlexible.getParent();

        Table table = null;
        if (parentGroup instanceof Table) {
            table = (Table) parentGroup;
        }

        // add subactors
        if(table != null) {
            boolean isFirst = true;
            for (final Actor subActor : subActorList) {
                if (isFirst) {
                    table.row();
                    table.add(subActor).left();
                } else {
                    table.add(subActor);
                }
                isFirst = false;
            }
            if (!isFirst) {
                table.row();
            }
        }

        return selectBoxFlexible;
    }

    /**
     * Puts the caption, a spacer label and the list into a new inner table, then adds that table
     * as its own left-aligned row of parentTable; addSelectBoxWithSubActors relies on the list's
     * parent being this inner table.
     */
    private SelectBoxFlexible addSelectBox(Table parentTable, String label, String[] options) {
        Table table = new Table();
        table.add(UIFactory.newLabel(label)).left();
        table.add(UIFactory.newLabel(" ")).left();

        SelectBoxFlexible selectBoxFlexible = UIFactory.newSelectBoxFlexible(options);
        table.add(selectBoxFlexible).left();
        parentTable.add(table).left();
        parentTable.row();

        return selectBoxFlexible;
    }

    /**
     * Uses the same layout as the sub-actor part of addSelectBoxWithSubActors, but inside a fresh
     * table added as its own row of parentTable; here it holds the zoom controls.
     */
    private void addSubActors(Table parentTable, Actor[] subActorList) {
        Table table = new Table();
        parentTable.add(table).left();
        parentTable.row();

        // add subactors
        boolean isFirst = true;
        for (final Actor subActor : subActorList) {
            if (isFirst) {
                table.row();
                table.add(subActor).left();
            } else {
                table.add(subActor);
            }
            isFirst = false;
        }
        if (!isFirst) {
            table.row();
        }
    }

    /**
     * Builds the sections of mainTable in a fixed top-to-bottom order, then sizes the scroll pane
     * and adds it to the stage. Each section appends rows as it goes, so changing the order of the
     * calls changes the order in the pane.
     */
    protected void setupMainTable() {
        // Layout lines appear only when present calls Table.drawDebug, which it does while
        // AIUIDebug is set.
        mainTable.debug();
        mainTable.setTouchable(Touchable.enabled);
        mainTable.setBackground(UIFactory.styles.paneBg);
        mainTable.top().left();
        mainTable.pad(2, 7, 0, 0);

        // Fixed at false, so the game-state labels stay null and present skips them.
        boolean showGamestateInfo = false;
        if (showGamestateInfo) {
            // add header
            Label statusHeading = UIFactory.newLabel("Gamestate info");
            mainTable.add(statusHeading).width(100);
            mainTable.row().height(20);
            {
                // add gamestate related info
                {
                    lblGameStatePrevious = addLabel(mainTable, "previous game state:", 110);
                    lblGameStateCurrent = addLabel(mainTable, "current game state:", 110);
                    lblGameStateNext = addLabel(mainTable, "next game state:", 110);
                    lblGameStateQueued = addLabel(mainTable, "queued game state:", 110);
                }
            }
            mainTable.row().height(20);
        }

        addZoomButtons();

        // AI config
        // add header
        Label aiConfHeading = UIFactory.newLabel("AI debug settings");
        mainTable.add(aiConfHeading).width(100);
        mainTable.row().height(20);
        {
            mainTable.row().left();

            Table table = new Table();
            table.top().left().row().left();

            if(debugLayout) {
                addCheckBox(table, "AI UI Debug", "AIUIDebug", false);
            }
            // AIReasoning is offered only in the AI coder configuration.
            if(Configuration.isAICoder()) {
                addCheckBox(table, "AIReasoning", "AIReasoning", false, false);
            }
            // A row ends after each checkbox added with addRow true, so without AIReasoning the
            // boxes fall as Annotate Map alone, then Annotate Units with Render Map Circles, then
            // Render Map Defense.
            addCheckBox(table, "Annotate Map", "AnnotateMap", false, true);
            addCheckBox(table, "Annotate Units", "AnnotateUnits", false, false);
            addCheckBox(table, "Render Map Circles", "RenderMapCircles", false, true);
            addCheckBox(table, "Render Map Defense", "RenderMapDefense", false, false);

            mainTable.add(table);
            mainTable.row();
        }

        // influence map faction selection
        mainTable.add(UIFactory.newLabel("Select Influence Map Perspective: ")).width(100);
        mainTable.row().height(20);
        // add checkbox next
        String[] factions = new String[] { AIPlayer.Faction.Alien.toString(), AIPlayer.Faction.Human.toString() };
        // Chooses whose perspective the influence maps use, stored under InfluenceMapFaction.
        Table aiFactionCheckBox = createOptionCheckBox(factions, "InfluenceMapFaction");
        mainTable.add(aiFactionCheckBox).left();
        mainTable.row().height(40);

        // render influence maps section
        mainTable.add(UIFactory.newLabel("Render Influence Maps: ")).width(100);
        mainTable.row().left();
        {
            Table table = new Table();
            table.top().left().row().left();

            // add influence maps options
            {

                // Passed as addRow and flipped after each checkbox, so the maps appear two to a
                // row, with a break after every second box.
                boolean uniform = false;
                for (InfluenceMaps.Influence influenceEnumValue : InfluenceMaps.Influence.values()) {
                    if (influenceEnumValue == InfluenceMaps.Influence.Unknown) {
                        continue;
                    }
                    // Each key is Render plus the enum value's name plus Map, so renaming an enum
                    // value changes the key its setting is stored under.
                    addCheckBox(table, influenceEnumValue.toString() + "   ", "Render" + influenceEnumValue.toString() + "Map", false, uniform);
                    uniform = !uniform;
                }
            }

            mainTable.add(table);
            mainTable.row();
        }

        // add header
        {
            mainTable.add(UIFactory.newLabel("AI Archetypes")).width(100);
            mainTable.row();
            addArchetypeSelection(factions);
        }

        // add header
        {
            mainTable.row();
            mainTable.add(UIFactory.newLabel("Equip Weapons")).width(100);
            mainTable.row();
        }
        addWeaponSelection(factions);

        // add header
        {
            mainTable.row();
            mainTable.add(UIFactory.newLabel("Equip Items")).width(100);
            mainTable.row();
        }
        addItemSelection(factions);

        mainTable.row();

        // add mouse-over attributes
        lblMouseOverUnit = addLabel(mainTable, "Selected unit: ");

        mainTable.row();

        // add mainTable to stage
        int screenHeight = Gdx.graphics.getHeight();
        // The stage's y axis points up, so this puts the pane's top edge 50 px below the window
        // top. For example, a 1080 px window gives y = 80 with the top at 1030. Windows shorter
        // than 1000 px get a shorter pane, which scrolls.
        scrollPane.setScrollingDisabled(true, false);
        // Sets the first bounds from the current window size; later changes rely on the owner
        // calling resize.
        resize(Gdx.graphics.getWidth(), screenHeight);
        stage.addActor(scrollPane);
    }

    /**
     * Builds the archetype list, two apply buttons, the create-on-click checkbox and a faction
     * group stored under ArchetypeFaction, which both buttons read to pick their target units.
     */
    private void addArchetypeSelection(String[] factions) {
        TextButton applyToAllButton = UIFactory.newButton("all Units");
        applyToAllButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // A name that maps to Unknown makes the button do nothing.
                AIUnitArchetypes.Archetype archetype = AIUnitArchetypes.fromString(archetypeSelection.getSelection());
                if(archetype != AIUnitArchetypes.Archetype.Unknown) {
                    Array<Unit> units = null;
                    // 0 takes the Alien player's units and 1 the Human player's; any other stored
                    // value leaves units null, and nothing is applied.
                    if(AI.instance().getInteger("ArchetypeFaction", 0) == 0) {
                        AIPlayer aiPlayer = AIGame.instance().getPlayerFromAIFaction(AIPlayer.Faction.Alien);
                        units = aiPlayer.getUnits();
                    } else if(AI.instance().getInteger("ArchetypeFaction", 0) == 1) {
                        AIPlayer aiPlayer = AIGame.instance().getPlayerFromAIFaction(AIPlayer.Faction.Human);
                        units = aiPlayer.getUnits();
                    }
                    if(units != null) {
                        for (Unit u: units) {
                            u.getBrain().setArchetype(archetype,"Default");
                        }
                    }
                }
            }
        });

        TextButton applyToSelectedButton = UIFactory.newButton("selected Unit");
        applyToSelectedButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AIUnitArchetypes.Archetype archetype = AIUnitArchetypes.fromString(archetypeSelection.getSelection());
                if(archetype != AIUnitArchetypes.Archetype.Unknown) {
                    Unit selectedUnit = gameScreen.getMouseOverUnit();
                    if(selectedUnit != null) {
                        // Applied only when the unit matches the chosen faction, Computer units
                        // with 0 (Alien) and Human units with 1, so a unit of the other side is
                        // left unchanged.
                        if(selectedUnit.faction == Unit.Faction.Computer && AI.instance().getInteger("ArchetypeFaction", 0) == 0) {
                            selectedUnit.getBrain().setArchetype(archetype,"Default");
                        } else if(selectedUnit.faction == Unit.Faction.Human && AI.instance().getInteger("ArchetypeFaction", 0) == 1) {
                            selectedUnit.getBrain().setArchetype(archetype,"Default");
                        }
                    }
                }
            }
        });

        Actor[] subActorList = new Actor[] { UIFactory.newLabel("Apply to: "), applyToAllButton, applyToSelectedButton };
        archetypeSelection = addSelectBoxWithSubActors(mainTable, "Archetype: ", AIUnitArchetypes.getArchetypesAsStrings(), subActorList);

        // add checkboxes
        {
            mainTable.row().left();

            String name = "Create unit on map click";
            addCheckBox(mainTable, name, "CreateUnitOnMapClick", false);
        }

        Table aiFactionCheckBox = createOptionCheckBox(factions,"ArchetypeFaction");
        mainTable.row();
        mainTable.add(aiFactionCheckBox).left();
    }

    /**
     * Builds the weapon list, apply buttons, debug checkboxes and a faction group stored under
     * UnitFaction. The item section uses the same key, so a choice in either group decides the
     * target for both.
     */
    private void addWeaponSelection(String[] factions) {
        TextButton applyToAllButton = UIFactory.newButton("all Units");
        applyToAllButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Each target unit gets its own createWeapon call, and a null result leaves that
                // unit's weapon as it was.
                String weaponName = weaponSelection.getSelection();

                Array<Unit> units = null;
                if(AI.instance().getInteger("UnitFaction", 0) == 0) {
                    AIPlayer aiPlayer = AIGame.instance().getPlayerFromAIFaction(AIPlayer.Faction.Alien);
                    units = aiPlayer.getUnits();
                } else if(AI.instance().getInteger("UnitFaction", 0) == 1) {
                    AIPlayer aiPlayer = AIGame.instance().getPlayerFromAIFaction(AIPlayer.Faction.Human);
                    units = aiPlayer.getUnits();
                }

                if(units != null) {
                    for (Unit u : units) {
                        Weapon w = AIPlayer.createWeapon(weaponName);
                        if(w != null) {
                            u.setWeapon(w);
                        }
                    }
                }
            }
        });

        TextButton applyToSelectedButton = UIFactory.newButton("selected Unit");
        applyToSelectedButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String weaponName = weaponSelection.getSelection();

                Unit selectedUnit = gameScreen.getMouseOverUnit();
                if(selectedUnit != null) {
                    // Same faction match as the archetype buttons, but on UnitFaction: Computer
                    // with 0, Human with 1.
                    if(selectedUnit.faction == Unit.Faction.Computer && AI.instance().getInteger("UnitFaction", 0) == 0) {
                        Weapon w = AIPlayer.createWeapon(weaponName);
                        if(w != null) {
                            selectedUnit.setWeapon(w);
                        }
                    } else if(selectedUnit.faction == Unit.Faction.Human && AI.instance().getInteger("UnitFaction", 0) == 1) {
                        Weapon w = AIPlayer.createWeapon(weaponName);
                        if(w != null) {
                            selectedUnit.setWeapon(w);
                        }
                    }
                }
            }
        });

        // The two buttons share one nested table, so together they take a single cell after the
        // label and spacer.
        Table rightTable = new Table();
        rightTable.top().left();
        rightTable.add(applyToAllButton).left();
        rightTable.add(applyToSelectedButton).left();
        Actor[] subActorList = new Actor[] { UIFactory.newLabel("Apply to: "), UIFactory.newLabel(" "), rightTable };
        weaponSelection = addSelectBoxWithSubActors(mainTable, "Weapon: ", AIPlayer.getWeaponFullNamesAsStrings(), subActorList);

        // add checkboxes
        {
            {
                String name = "Draw Hit Chance";
                // Read by drawHitChance.
                addCheckBox(mainTable, name, "DrawWeaponHitChance", false);
            }
        }

        Table aiFactionCheckBox = createOptionCheckBox(factions, "UnitFaction");
        mainTable.row();
        mainTable.add(aiFactionCheckBox).left();

        // ai debug
        mainTable.row().left();
        {
            String name = "Draw Sidestep Tiles";
            // Read by drawSideStepTiles.
            addCheckBox(mainTable, name, "DrawSideStepTiles", false);
        }
        {
            String name = "Draw Ray from selected Unit";
            // Either this key or the next one makes drawHitChance draw the same line from the
            // mouse-over unit.
            addCheckBox(mainTable, name, "DrawRayFromSelectedUnit", false);
        }
        {
            String name = "Draw LOS Ray from selected Unit";
            addCheckBox(mainTable, name, "DrawRayFromSelectedUnitDeprecated", false);
        }
    }

    /**
     * Builds the item list, apply buttons and another faction group on UnitFaction, whose first
     * check mark comes from the same stored value as the weapon section's group.
     */
    private void addItemSelection(String[] factions) {
        TextButton applyToAllButton = UIFactory.newButton("all Units");
        applyToAllButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String itemName = itemSelection.getSelection();

                Array<Unit> units = null;
                if(AI.instance().getInteger("UnitFaction", 0) == 0) {
                    AIPlayer aiPlayer = AIGame.instance().getPlayerFromAIFaction(AIPlayer.Faction.Alien);
                    units = aiPlayer.getUnits();
                } else if(AI.instance().getInteger("UnitFaction", 0) == 1) {
                    AIPlayer aiPlayer = AIGame.instance().getPlayerFromAIFaction(AIPlayer.Faction.Human);
                    units = aiPlayer.getUnits();
                }

                if(units != null) {
                    for (Unit u : units) {
                        // An item that cannot be created leaves both of the unit's slots
                        // untouched.
                        Item item = AIPlayer.createItem(itemName);
                        if(item != null) {
                            // set first empty
                            if(u.getItemOne() == null) {
                                u.setItemOne(item);
                            }
                            else if(u.getItemTwo() == null) {
                                u.setItemTwo(item);
                            } else {
                                // With both slots full, slot one is replaced and slot two is kept.
                                u.setItemOne(item);
                            }
                        }
                    }
                }
            }
        });

        TextButton applyToSelectedButton = UIFactory.newButton("selected Unit");
        applyToSelectedButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String itemName = itemSelection.getSelection();

                Unit selectedUnit = gameScreen.getMouseOverUnit();
                if(selectedUnit != null) {
                    // Same faction match as the weapon buttons: Computer with 0, Human with 1.
                    if(selectedUnit.faction == Unit.Faction.Computer && AI.instance().getInteger("UnitFaction", 0) == 0) {
                        Item item = AIPlayer.createItem(itemName);
                        if(item != null) {
                            // set first empty
                            if(selectedUnit.getItemOne() == null) {
                                selectedUnit.setItemOne(item);
                            }
                            else if(selectedUnit.getItemTwo() == null) {
                                selectedUnit.setItemTwo(item);
                            } else {
                                // Both slots full: slot one is replaced, as in the all-units
                                // button.
                                selectedUnit.setItemOne(item);
                            }
                        }
                    } else if(selectedUnit.faction == Unit.Faction.Human && AI.instance().getInteger("UnitFaction", 0) == 1) {
                        Item item = AIPlayer.createItem(itemName);
                        if(item != null) {
                            // set first empty
                            if(selectedUnit.getItemOne() == null) {
                                selectedUnit.setItemOne(item);
                            }
                            else if(selectedUnit.getItemTwo() == null) {
                                selectedUnit.setItemTwo(item);
                            } else {
                                selectedUnit.setItemOne(item);
                            }
                        }
                    }
                }
            }
        });

        Actor[] subActorList = new Actor[] { UIFactory.newLabel("Apply to: "), applyToAllButton, applyToSelectedButton };
        itemSelection = addSelectBoxWithSubActors(mainTable, "Item: ", AIPlayer.getItemShortNamesAsStrings(), subActorList);

        Table aiFactionCheckBox = createOptionCheckBox(factions, "UnitFaction");
        mainTable.row();
        mainTable.add(aiFactionCheckBox).left();
    }

    /**
     * Adds a Zoom row whose buttons step the screen's zoom and then store the level the screen
     * reports, so the stored value follows the screen's own level rather than counting clicks.
     */
    private void addZoomButtons() {
        TextButton zoomOutButton = UIFactory.newButton(" - ");
        zoomOutButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameScreen.zoomOut();

                // set zoom factor in config
                AI.instance().setFloat("AIPrototypeScreen.ZoomLevel", gameScreen.getZoomLevel());
            }
        });

        TextButton zoomInButton = UIFactory.newButton(" + ");
        zoomInButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameScreen.zoomIn();

                // set zoom factor in config
                AI.instance().setFloat("AIPrototypeScreen.ZoomLevel", gameScreen.getZoomLevel());
            }
        });

        Actor[] subActorList = new Actor[] { UIFactory.newLabel("Zoom: "), zoomOutButton, UIFactory.newLabel(" "), zoomInButton };
        addSubActors(mainTable, subActorList);

        mainTable.row().left();
    }

    /**
     * Defaults addRow to true, so each box ends its row.
     */
    public void addCheckBox(Group parentGroup, String name, String configName, boolean isFirst) {
        addCheckBox(parentGroup, name, configName, isFirst, true);
    }

    /**
     * Adds a checkbox bound to a boolean config key: its first state is read from the key, false
     * when absent, and each click writes the new state back. Nothing is added when parentGroup is
     * not a Table. isFirst makes the cell uniform, and addRow starts a new left-aligned row after
     * it.
     */
    public void addCheckBox(Group parentGroup, String name, String configName, boolean isFirst, boolean addRow) {
        class KeyValueClickListener extends ClickListener {
            public String key;
            public KeyValueClickListener(String key) {
                super();
                this.key = key;
            }
        }

        Table table = null;
        if(parentGroup instanceof Table) {
            table = (Table)parentGroup;
        }

        if(table == null) {
            return;
        }

        final CheckBox checkbox = new CheckBox(" " + name, UIFactory.styles.checkBoxStyle);
        checkbox.setChecked(AI.instance().getBoolean(configName, false));
        checkbox.addListener(new KeyValueClickListener(configName) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CheckBox checkBox = (CheckBox)event.getListenerActor();
                AI.instance().setBoolean(key, checkBox.isChecked());
                super.clicked(event, x, y);
            }
        });
        if(isFirst) {
            table.add(checkbox).uniform();
        } else {
            table.add(checkbox);
        }
        if(addRow) {
            table.row().left();
        }
    }

    /**
     * Called each frame. It refreshes the mouse-over text, then the game-state labels when they
     * exist, then advances and draws the stage, and finally draws layout lines on top while
     * AIUIDebug is set.
     */
    public void present(float deltaTime) {
        Unit unit = gameScreen.getMouseOverUnit();
        boolean isBrainDebugged = false;
        if(unit == null) {
            lblMouseOverUnit.setText("NONE");
        } else {
            String annotation = DebugRenderer.getUnitAnnotation(unit, isBrainDebugged);

            // Tile-distance data from AITileTarget is added only in the CP coder configuration.
            if(Configuration.isCoder(Configuration.Coder.CP)) {
                {
                    AITileTarget tileTarget = new AITileTarget(unit);
                    // render unit attributes
                    boolean isValidTarget = tileTarget.isValidMoveTarget();
                    annotation += "\n isValidMoveTarget: " + isValidTarget;
                    annotation += "\n enemyMaxTileDistance: " + tileTarget.enemyMaxTileDistance;
                    annotation += "\n enemyMinTileDistance: " + tileTarget.enemyMinTileDistance;
                    annotation += "\n teamMateMinTileDistance: " + tileTarget.teamMateMinTileDistance;
                    annotation += "\n teamMateMaxTileDistance: " + tileTarget.teamMateMaxTileDistance;
                    annotation += "\n mouseOverTile: " + gameScreen.getMouseOverTile();
                }
            }

            lblMouseOverUnit.setText(annotation);
        }

        if(lblGameStatePrevious != null) {
            String gsPrevious = Game.stateManager.getStateClassName(GameStateManager.StateType.Previous);
            String gsCurrent = Game.stateManager.getStateClassName(GameStateManager.StateType.Current);
            String gsNext = Game.stateManager.getStateClassName(GameStateManager.StateType.Next);
            String gsQueued = Game.stateManager.getStateClassName(GameStateManager.StateType.Queued);
            lblGameStatePrevious.setText(gsPrevious);
            lblGameStateCurrent.setText(gsCurrent);
            lblGameStateNext.setText(gsNext);
            lblGameStateQueued.setText(gsQueued);
        }

        // act runs before draw, so actions and widget updates are current for the frame being
        // drawn.
        stage.act(deltaTime);
        stage.draw();
        if(AI.instance().getBoolean("AIUIDebug", false)) {
            Table.drawDebug(stage);
        }
    }

    /**
     * Draws the hit-chance overlay and the unit ray at the mouse-over tile. When either tile
     * coordinate is -1 and a unit is under the mouse, the unit's own tile is used instead.
     * getMouseOverTile must return a non-null tile here.
     */
    public void drawHitChance() {
        int tileX = -1;
        int tileY = -1;
        tileX = gameScreen.getMouseOverTile().x;
        tileY = gameScreen.getMouseOverTile().y;
        Unit mouseOverUnit = gameScreen.getMouseOverUnit();
        if(mouseOverUnit != null && (tileX == -1 || tileY == -1)) {
            tileX = mouseOverUnit.tileX;
            tileY = mouseOverUnit.tileY;
        }

        if(AI.instance().getBoolean("DrawWeaponHitChance", false)) {
            boolean drawSizedHitChance = false;
            if(drawSizedHitChance) {
                // render sized version
                int size = 7;
                Circle.debugDrawOutline(tileX, tileY, size);
                // draw mouse-circle
                int radius = 15;
                Circle.debugDrawFilled(tileX, tileY, radius);
            } else {
                // Negative coordinates, meaning no tile and no unit to fall back on, draw nothing.
                if(tileX >=0 && tileY >= 0) {
                    Weapon w = null;
                    // get weapon
                    if(mouseOverUnit != null) {
                        // search for weapon on unit
                        w = mouseOverUnit.getWeapon();
                    }
                    // With no unit under the mouse, or a unit without a weapon, the weapon chosen
                    // in the list is used; if that also gives none, nothing is drawn.
                    if (w == null) {
                        w = AIPlayer.getWeapon(weaponSelection.getSelection());
                    }

                    // draw weapon debug
                    if(w != null) {
                        AIWeaponDebugRenderer.debugDraw(w, tileX, tileY);
                    }
                }
            }
        }
        // Both keys draw the same line, from the unit's tile to the target tile; when the target
        // fell back to the unit's own tile, the start and end are the same.
        if(AI.instance().getBoolean("DrawRayFromSelectedUnit", false) || AI.instance().getBoolean("DrawRayFromSelectedUnitDeprecated", false)) {
            if (mouseOverUnit != null) {
                if (tileX >= 0 && tileY >= 0) {
                    DebugRenderer.instance().renderBresenhamLine(mouseOverUnit.tileX, mouseOverUnit.tileY, tileX, tileY, 3);
                }
            }
        }
    }

    /**
     * Draws side-step tiles for the mouse-over tile only while DrawSideStepTiles is set, falling
     * back to the unit's tile the same way drawHitChance does.
     */
    public void drawSideStepTiles() {
        if(AI.instance().getBoolean("DrawSideStepTiles", false)) {
            int tileX = -1;
            int tileY = -1;
            tileX = gameScreen.getMouseOverTile().x;
            tileY = gameScreen.getMouseOverTile().y;
            Unit mouseOverUnit = gameScreen.getMouseOverUnit();
            if (mouseOverUnit != null && (tileX == -1 || tileY == -1)) {
                tileX = mouseOverUnit.tileX;
                tileY = mouseOverUnit.tileY;
            }

            if (tileX >= 0 && tileY >= 0) {
                AISideStepTileDebugRenderer.debugDraw(tileX, tileY);
            }
        }
    }

    /**
     * Keeps the pane 10 px from the left with its top 50 px below the window top, and shortens it
     * when the window is shorter than uiHeight plus 50. Example: an 800 px window gives y = max(0,
     * -200) = 0 and height min(950, 750) = 750, so the pane runs from the bottom edge to 50 px
     * below the top.
     */
    public void resize(int screenWidth, int screenHeight) {
        // The stage takes the new window size, one unit a pixel.
        stage.getViewport().update(screenWidth, screenHeight, true);

        // update size
        scrollPane.setBounds(10, Math.max(0, screenHeight - uiHeight - 50), uiWidth, Math.min(uiHeight, screenHeight - 50));
    }

}
