/*
 * Handles "hurt character <targetId> <amount>": it finds the squad member by type name, applies
 * the damage through receiveDamage and reports the result. "hurt ?" prints the usage lines.
 */
package com.alrovel.halfway.ui.console;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;

public class HurtCmdProcessor extends ConsoleCmdProcessor {
    private String[] helpArgs = new String[] {"  hurt character targetId amount", "  # hurts the specified character by amount",
            ""};

    public HurtCmdProcessor(DebugConsole consoleIn) {
        super(consoleIn);
    }

    @Override
    public boolean processCommand(String command, String[] args) {
        if (command.equals("hurt")) {
            if (args != null && args.length > 0 && args[0].equals("?")) {
                printHelp();
                return true;
            }
            // With fewer than three arguments the hint is printed and false is returned, so
            // processInput keeps offering "hurt" to later processors and prints its
            // unknown-command line if none claims it.
            if (args == null || args.length < 3) {
                owner.printLn("hurt needs more arguments. Call 'hurt ?' for more details.", Color.RED);
                return false;
            } else {
                // Any first argument other than "character" is claimed with no output.
                if (args[0].equals("character")) {
                    hurtCharacter(args);
                }
            }
            return true;
        } else {
            return false;
        }

    }

    private void hurtCharacter(String[] args) {
        Unit unit = Game.progress.getSquad().getUnitByTypeName(args[1]);
        if (unit == null) {
            owner.printLn("Couldn't find unit: " + args[1] + ". Check name.", Color.RED);
            return;
        }

        // args[2] must be a decimal int; otherwise Integer.parseInt throws NumberFormatException,
        // which this method does not catch.
        int amount = Integer.parseInt(args[2]);
        unit.receiveDamage(amount, null, false);

        owner.printLn("hurt " + unit.shortName + " by amount " + amount + ".", Color.GREEN);
    }

    private void printHelp() {
        owner.printLn("hurt command arguments:", Color.GREEN);
        for (String line : helpArgs) {
            owner.printLn(line, Color.GREEN);
        }
    }
}
