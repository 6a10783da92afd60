/*
 * Handles the "save" console command, writing either one unit to a file under "characters/" or the
 * current squad to a file under "squads/" through FileRedirector. The first argument picks the
 * kind, the second is the file name, and for characters an optional third picks the unit. Results
 * and save exceptions are printed to the owner console. Any other command returns false.
 */
package com.alrovel.halfway.ui.console;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.Squad;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.serialisation.persistence.SquadFileHandler;
import com.alrovel.halfway.serialisation.persistence.UnitFileHandler;
import com.alrovel.halfway.utils.FileRedirector;

public class SaveCmdProcessor extends ConsoleCmdProcessor
{
    @Override public boolean processCommand(String cmd, String[] args)
    {
        if (cmd.equals("save"))
        {
            // At least two arguments are needed: the kind ("character" or "squad") and a file
            // name; "?" alone prints the help.
            if (args == null || args.length < 2 && !args[0].equals("?"))
            {
                owner.printLn("save needs more arguments. Call 'save ?' for more details.", Color.RED);
                // Returning false marks the command unhandled even though the error message was
                // printed.
                return false;
            } else
            {
                // With at least two arguments and an unrecognised kind, nothing is saved or
                // printed, but true is still returned.
                if (args[0].equals("character"))
                    saveCharacter(args);
                else if (args[0].equals("squad"))
                    saveSquad(args);
                else if (args[0].equals("?"))
                    printHelp();

                return true;
            }
        }

        return false;
    }

    private void saveCharacter(String[] args)
    {
        Unit toBeSaved = null;

        // The third argument picks the unit: "mouse" takes the unit at the current tile; anything
        // else is looked up in the squad by type name. Without a third argument the current human
        // unit is saved, so "save character hero mouse" saves the hovered unit to
        // "characters/hero".
        if (args.length == 3)
        {
            if (args[2].equals("mouse"))
            {
                toBeSaved = AIHelper.getUnitAtTile(Game.data.currentTileX, Game.data.currentTileY);
            } else
            {
                Squad s = Game.progress.getSquad();

                toBeSaved = s.getUnitByTypeName(args[2]);

                if (toBeSaved == null)
                {
                    owner.printLn("Unknown target unit: " + args[2] + ". Check name.", Color.RED);
                    return;
                }
            }
        } else
            toBeSaved = Game.data.currentHumanUnit;

        // Reached when the tile lookup or the current human unit yields null; the type-name lookup
        // already returned with its own message.
        if (toBeSaved == null)
        {
            owner.printLn("Couldn't find a valid unit.", Color.RED);
            return;
        }

        // Any exception from writing is caught and shown, so a failed save only prints a message.
        try
        {
            UnitFileHandler.saveUnitToFile(FileRedirector.getFile("characters/" + args[1]), toBeSaved);
            owner.printLn(toBeSaved.shortName + " saved to " + args[1], Color.GREEN);
        }
        catch (Exception e)
        {
            owner.printLn("Failed to save file: " + e.getMessage(), Color.RED);
        }
    }

    /**
     * Always saves the squad held by Game.progress to "squads/" plus args[1].
     */
    private void saveSquad(String[] args)
    {
        Squad toBeSaved = Game.progress.getSquad();
        try
        {
            SquadFileHandler.saveSquadToFile(FileRedirector.getFile("squads/" + args[1]), toBeSaved);
            owner.printLn("Current squad saved to " + args[1], Color.GREEN);
        } catch (Exception e)
        {
            owner.printLn("Failed to save file: " + e.getMessage(), Color.RED);
        }

    }

    private void printHelp()
    {
        owner.printLn("save command arguments:", Color.GREEN);
        for (String s : helpArgs)
            owner.printLn(s, Color.GREEN);
    }

    private String[] helpArgs =
            {
                    "  save character fileName (targetId/mouse)",
                    "  # saves character with targetId at mouse to fileName. If last argument ommitted, saves current char.",
                    "",
                    "  save squad fileName",
                    "  # saves the current squad to fileName.",
                    ""

            };

    public SaveCmdProcessor(DebugConsole owner)
    {
        super(owner);
    }
}
