/*
 * Handles "kill character <targetId>": it finds the squad member by type name, calls die() on it
 * and reports the result. "kill ?" prints the usage lines.
 */
package com.alrovel.halfway.ui.console;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public class KillCmdProcessor extends ConsoleCmdProcessor {
    private String[] helpArgs = new String[] {"  kill character targetId", "  # kills the specified character", ""};

    public KillCmdProcessor(DebugConsole consoleIn) {
        super(consoleIn);
    }

    @Override
    public boolean processCommand(String command, String[] args) {
        if (command.equals("kill")) {
            if (args != null && args.length > 0 && args[0].equals("?")) {
                printHelp();
                return true;
            }
            // Fewer than two arguments prints the hint but returns false, so processInput keeps
            // trying later processors and may add its unknown-command message.
            if (args == null || args.length < 2) {
                owner.printLn("kill needs more arguments. Call 'kill ?' for more details.", Color.RED);
                return false;
            } else {
                // Other first arguments are claimed with no output, and arguments after the target
                // are ignored.
                if (args[0].equals("character")) {
                    killCharacter(args);
                }
            }
            return true;
        } else {
            return false;
        }

    }

    private void killCharacter(String[] args) {
        // Only squad members are searched; for an unknown name the error is printed and no unit
        // dies.
        Unit unit = Game.progress.getSquad().getUnitByTypeName(args[1]);
        if (unit == null) {
            owner.printLn("Couldn't find unit: " + args[1] + ". Check name.", Color.RED);
            return;
        }

        unit.die();

        owner.printLn("killed " + unit.shortName + ".", Color.GREEN);
    }

    private void printHelp() {
        owner.printLn("kill command arguments:", Color.GREEN);
        for (String line : helpArgs) {
            owner.printLn(line, Color.GREEN);
        }
    }
}
