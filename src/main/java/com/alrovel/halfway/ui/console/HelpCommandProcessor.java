/*
 * Answers the "?" command by printing a green header and then the command names collected at
 * construction; arguments are ignored.
 */
package com.alrovel.halfway.ui.console;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;

public class HelpCommandProcessor extends ConsoleCmdProcessor {

    private Array<String> helpArgs = new Array<String>();

    public HelpCommandProcessor(DebugConsole consoleIn) {
        super(consoleIn);
        
        // These names are always listed; the second group is added only outside release mode.
        helpArgs.addAll("outputFPS", "showUI", "hideUI");

        if(!Game.releaseMode) {
            helpArgs.addAll("add", "save", "load", "clearFoW", "finishLevel", "goToLevel", "killAll", "killAllVisible",
                    "hurt", "cashUp", "failMission", "printTeam", "fillUpTeam", "setAmmo", "startRecording", "saveRecording",
                    "loadAndPlay");
        }
    }

    @Override
    public boolean processCommand(String command, String[] args) {
        if (command.equals("?")) {
            outputHelp(args);
            return true;
        } else {
            return false;
        }
    }

    private void outputHelp(String[] args) {
        owner.printLn("List of valid commands:", Color.GREEN);
        // Printed in insertion order, one console line per name.
        for (String entry : helpArgs) {
            owner.printLn(entry, Color.GREEN);
        }
    }
}
