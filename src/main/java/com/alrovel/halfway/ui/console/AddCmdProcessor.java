/*
 * Handles the console "add" command: the first argument picks weapon, item, suit or character, and
 * each branch checks that a second argument exists before calling a private helper. The weapon,
 * item and suit helpers share one shape: look the name up in its catalogue, resolve a target unit
 * from an optional third argument, put the result in that unit's backpack and refresh the
 * inventory UI. The character helper instead loads a unit definition and places it on a free tile
 * beside the first squad member. Results and errors go back to the owning console in green or red.
 */
package com.alrovel.halfway.ui.console;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.IntVector2;

public class AddCmdProcessor extends ConsoleCmdProcessor {

    /**
     * Printed by "add ?", one console line per entry; the empty strings give blank spacer lines.
     */
    private String[] helpArgs =
            new String[] {
                "  add weapon id (targetId/mouse)",
                "  # adds weapon for targetId or for unit at cursor location. If omitted spawns for current unit.",
                "",
                "  add item id (targetId/mouse)",
                "  # adds item for targetId or for unit at cursor location. If omitted spawns for current unit.",
                "",
                "  add suit id (targetId/mouse)",
                "  # adds suit for targetId or for unit at cursor location. If omitted spawns for current unit.",
                "",
                "  add character definition",
                "  # adds character with specified definition to squad.",
                ""
            };

    public AddCmdProcessor(DebugConsole consoleIn) {
        super(consoleIn);
    }

    /**
     * Returns true for every "add" input, errors included, so the console stops offering it to
     * later processors. An unrecognised first argument such as "add foo x" matches no branch and
     * prints nothing.
     */
    @Override
    public boolean processCommand(String command, String[] args) {
        if (command.equals("add")) {
            // The console passes null rather than an empty array when nothing follows the command,
            // so both cases are checked.
            if (args != null && args.length != 0) {
                if (args[0].equals("weapon")) {
                    if (args.length < 2) {
                        owner.printLn("add weapon needs name argument. Call 'add ?' for details.", Color.RED);
                    } else {
                        addWeapon(args);
                    }
                } else if (args[0].equals("item")) {
                    if (args.length < 2) {
                        owner.printLn("add item needs name argument. Call 'add ?' for details.", Color.RED);
                    } else {
                        addItem(args);
                    }
                } else if (args[0].equals("character")) {
                    if (args.length < 2) {
                        owner.printLn("add character needs definition argument. Call 'add ?' for details.", Color.RED);
                    } else {
                        addCharacter(args);
                    }
                } else if (args[0].equals("suit")) {
                    if (args.length < 2) {
                        owner.printLn("add suit needs name argument. Call 'add ?' for details.", Color.RED);
                    } else {
                        addSuit(args);
                    }
                } else if (args[0].equals("?")) {
                    printHelp();
                }

            } else {
                owner.printLn("add needs more arguments. Call 'add ?' for details.", Color.RED);
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Exactly three arguments means args[2] names the target: "mouse" takes whatever unit stands
     * on the current cursor tile, and anything else looks up a squad member by type name. With two
     * arguments, or more than three, the current human unit is used. For example, "add item X
     * mouse" gives ["item","X","mouse"] and targets the unit under the cursor. The item is looked
     * up first, so an unknown item name is reported before any target lookup.
     */
    private void addItem(String[] args) {
        Item item = Game.items.getItemClone(args[1]);
        if (item == null) {
            owner.printLn("Unknown item: " + args[1] + ". Check name.", Color.RED);
            return;
        }

        Unit targetUnit = null;
        if (args.length == 3) { // add for named unit or unit at cursor
            if (args[2].equals("mouse")) {
                // Null when no unit is on that tile; the shared check below then reports it.
                targetUnit = AIHelper.getUnitAtTile(Game.data.currentTileX, Game.data.currentTileY);
            } else {
                targetUnit = Game.progress.getSquad().getUnitByTypeName(args[2]);
                // A named target missing from the squad gets its own message, so the generic check
                // below only sees cursor or current-unit misses.
                if (targetUnit == null) {
                    owner.printLn("Unknown target unit: " + args[2] + ". Check name.", Color.RED);
                    return;
                }
            }
        } else {
            targetUnit = Game.data.currentHumanUnit;
        }

        if (targetUnit == null) {
            owner.printLn("Couldn't find a valid unit.", Color.RED);
            return;
        }

        targetUnit.backpack.addItem(item);
        owner.printLn(item.name + " added for " + targetUnit.shortName, Color.GREEN);
        Game.ui.updateInventory();
    }

    private void addSuit(String[] args) {
        // The catalogue result is cast to Suit, so an entry of another class would throw
        // ClassCastException here.
        Suit item = (Suit) Game.suits.getItemClone(args[1]);
        if (item == null) {
            owner.printLn("Unknown suit: " + args[1] + ". Check name.", Color.RED);
            return;
        }

        Unit targetUnit = null;
        if (args.length == 3) { // add for named unit or unit at cursor
            if (args[2].equals("mouse")) {
                targetUnit = AIHelper.getUnitAtTile(Game.data.currentTileX, Game.data.currentTileY);
            } else {
                targetUnit = Game.progress.getSquad().getUnitByTypeName(args[2]);
                if (targetUnit == null) {
                    owner.printLn("Unknown target unit: " + args[2] + ". Check name.", Color.RED);
                    return;
                }
            }
        } else {
            targetUnit = Game.data.currentHumanUnit;
        }

        if (targetUnit == null) {
            owner.printLn("Couldn't find a valid unit.", Color.RED);
            return;
        }

        // Only the suit path calls reset(), and only once a target has been found, just before the
        // suit goes into the backpack.
        item.reset();

        targetUnit.backpack.addItem(item);
        owner.printLn(item.name + " added for " + targetUnit.shortName, Color.GREEN);
        Game.ui.updateInventory();
    }

    private void addWeapon(String[] args) {
        // The second argument 0 is passed through unchanged; the targeting and messages match
        // addItem.
        Weapon item = Game.weapons.getItemClone(args[1], 0);
        if (item == null) {
            owner.printLn("Unknown weapon: " + args[1] + ". Check name.", Color.RED);
            return;
        }

        Unit targetUnit = null;
        if (args.length == 3) { // add for named unit or unit at cursor
            if (args[2].equals("mouse")) {
                targetUnit = AIHelper.getUnitAtTile(Game.data.currentTileX, Game.data.currentTileY);
            } else {
                targetUnit = Game.progress.getSquad().getUnitByTypeName(args[2]);
                if (targetUnit == null) {
                    owner.printLn("Unknown target unit: " + args[2] + ". Check name.", Color.RED);
                    return;
                }
            }
        } else {
            targetUnit = Game.data.currentHumanUnit;
        }

        if (targetUnit == null) {
            owner.printLn("Couldn't find a valid unit.", Color.RED);
            return;
        }

        targetUnit.backpack.addItem(item);
        owner.printLn(item.name + " added for " + targetUnit.shortName, Color.GREEN);
        Game.ui.updateInventory();
    }

    /**
     * The squad must not be empty, because member 0 is the anchor whose neighbouring tiles are
     * searched for a place to put the new unit.
     */
    private void addCharacter(String[] args) {
        Unit unit = Game.unitList.loadAndAddUnit(args[1]);
        if (unit == null) {
            owner.printLn("Couldn't fine unit definition: " + args[1] + ". Check name.", Color.RED);
            return;
        }

        Unit hint = Game.progress.getSquad().getMembers().get(0);
        IntVector2 freeTile = AIHelper.findFreeNeighbouringTile(hint.tileX, hint.tileY);
        // Null when every tile around the anchor is taken; the command then stops before the team,
        // world or UI are touched.
        if (freeTile == null) {
            owner.printLn("Couldn't add unit because there are no free tiles available. ", Color.RED);
            return;
        }

        // The team throws on a name it already has, so it is asked before the unit is placed.
        Game.progress.addToTeam(unit);
        // Post-load setup runs before the unit is registered with the world, whose layer placing
        // it needs, then with the UI and squad. The backpack is pointed at the loaded unit.
        unit.postLoadingProcess();
        unit.backpack.owner = unit;
        Game.world.addUnit(unit);
        unit.setTilePosition(freeTile.x, freeTile.y, CollisionMap.HUMAN, false);
        Game.ui.addCharacterToUI(unit);

        // Squad membership is added last, after world and UI registration, and only then is
        // success printed.
        Game.progress.addToSquad(unit);
        owner.printLn(unit.shortName + " added to squad. ", Color.GREEN);
    }

    private void printHelp() {
        owner.printLn("add command arguments:", Color.GREEN);
        for (String line : helpArgs) {
            owner.printLn(line, Color.GREEN);
        }
    }
}
