package com.alrovel.halfway.ui.console;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.Squad;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.serialisation.persistence.SquadFileHandler;
import com.alrovel.halfway.utils.FileRedirector;

public class LoadCmdProcessor extends ConsoleCmdProcessor {
    private String[] helpArgs = new String[] {"  load character fileName", "  # loads character to replace current character.",
            "", "  load squad fileName", "  # loads and replaces the current squad.", ""};

    public LoadCmdProcessor(DebugConsole consoleIn) {
        super(consoleIn);
    }

    @Override
    public boolean processCommand(String command, String[] args) {
        if (command.equals("load")) {
            if (args != null && args.length > 0 && args[0].equals("?")) {
                printHelp();
                return true;
            }
            // As with kill and hurt, too few arguments returns false after the hint, so other
            // processors still see the command.
            if (args == null || args.length < 2) {
                owner.printLn("load needs more arguments. Call 'load ?' for more details.", Color.RED);
                return false;
            } else {
                if (args[0].equals("character")) {
                    loadCharacter(args);
                } else if (args[0].equals("squad")) {
                    loadSquad(args);
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * The definition is loaded and set up as in the add command, but it is not added to the team.
     */
    private void loadCharacter(String[] args) {
        Unit unit = Game.unitList.loadAndAddUnit(args[1]);
        if (unit == null) {
            owner.printLn("Couldn't fine unit definition: " + args[1] + ". Check name.", Color.RED);
            return;
        }

        unit.postLoadingProcess();
        unit.backpack.owner = unit;

        // The slot is the current human unit's index in the squad, found by identity, or 0 when no
        // current human unit is set. For example, with the third member selected, the new unit
        // overwrites index 2.
        int unitId = 0;
        if (Game.data.currentHumanUnit != null) {
            unitId = Game.progress.getSquad().getMembers().indexOf(Game.data.currentHumanUnit, true);
        }
        Unit testUnit = Game.progress.getSquad().getMembers().get(unitId);
        // The old unit leaves the world before its slot is overwritten; its tile is still read
        // afterwards to place the replacement, which must be in the world first.
        Game.world.removeUnit(testUnit);
        Game.progress.getSquad().getMembers().set(unitId, unit);
        Game.world.addUnit(unit);
        unit.setTilePosition(testUnit.tileX, testUnit.tileY, CollisionMap.HUMAN, false);
        // The HUD is rebuilt and the inventory refreshed so that both show the replacement unit.
        Game.ui.rebuildCharacterHud();
        Game.ui.updateInventory();

        owner.printLn("loaded " + unit.shortName + ".", Color.GREEN);
    }

    /**
     * The file is resolved under "squads/" through FileRedirector.getModifyableFile. Any exception
     * from loading or from setCurrentSquad is caught, its message is printed and the success line
     * is skipped.
     */
    private void loadSquad(String[] args) {
        try {
            Squad squad = SquadFileHandler.loadSquadFromFile(FileRedirector.getModifyableFile("squads/" + args[1]));
            Game.world.setCurrentSquad(squad);
        } catch (Exception e) {
            owner.printLn("Couldn't load squad definition: " + args[1] + ". " + e.getMessage(), Color.RED);
            return;
        }

        owner.printLn("loaded squad " + args[1] + ".", Color.GREEN);

    }

    private void printHelp() {
        owner.printLn("load command arguments:", Color.GREEN);
        for (String line : helpArgs) {
            owner.printLn(line, Color.GREEN);
        }
    }
}
