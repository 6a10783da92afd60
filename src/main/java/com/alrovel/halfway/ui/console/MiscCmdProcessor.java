/*
 * Runs debug-console commands that toggle rendering, jump to level select, clear fog, finish or
 * fail the mission, and kill computer units, all by changing global state through the Game statics
 * and reporting through owner.printLn. A second group of commands runs only when Game.releaseMode
 * is false: listing or filling the team, setting ammo, killing all units, recording and replaying
 * actions, and adding energy. The method returns true when one of the checked branches ran. It
 * returns false for unrecognised commands, for any command in the second group while in release
 * mode, and for outputFPS with a wrong argument count.
 */
package com.alrovel.halfway.ui.console;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.SequenceState;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.Trigger;
import com.alrovel.halfway.objects.triggers.misc.MissionBriefingTarget;
import com.alrovel.halfway.renderer.GameRenderer;
import com.alrovel.halfway.screen.LevelSelectScreen;
import com.alrovel.halfway.serialisation.commands.ActionRecordingHandler;
import com.alrovel.halfway.utils.FileRedirector;

public class MiscCmdProcessor extends ConsoleCmdProcessor
{
    @Override public boolean processCommand(String cmd, String[] args)
    {
        if (cmd.equals("outputFPS"))
        {
            // Exactly one argument is needed; with null or any other count the error is printed,
            // the branch does not return, and the method ends up returning false.
            if (args != null && args.length == 1)
            {
                if (args[0].equals("true"))
                {
                    GameRenderer.outputFps = true;
                    owner.printLn("outputFPS enabled.", Color.GREEN);
                } else if (args[0].equals("false"))
                {
                    GameRenderer.outputFps = false;
                    owner.printLn("outputFPS disabled.", Color.GREEN);
                } else if (args[0].equals("?"))
                {
                    printShowFPSHelp();
                } else
                    owner.printLn("showFPS unknown argument. Call 'outputFPS ?' for more details.", Color.RED);
                // Returns true even after the unknown-argument error, because the command name
                // itself was recognised.
                return true;
            } else
            {
                owner.printLn("outputFPS needs argument. Call 'outputFPS ?' for more details.", Color.RED);
            }
        } else if (cmd.equals("showUI"))
        {
            owner.printLn("UI shown.", Color.GREEN);
            GameRenderer.renderUI = true;
            return true;
        } else if (cmd.equals("hideUI"))
        {
            owner.printLn("UI hidden.", Color.GREEN);
            GameRenderer.renderUI = false;
            return true;
        } else if (cmd.equals("goToLevel"))
        {
            // All pooled audio and the dialogue beep are stopped before the screen switch; the
            // current screen is passed to the new LevelSelectScreen.
            Game.audioPool.stop();
            Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").stop();
            Game.halfway.setScreen(new LevelSelectScreen(Game.halfway, Game.halfway.getScreen()));
            return true;
        } else if (cmd.equals("clearFoW"))
        {
            // Every fog area is filled with NO_FOG, and the tiles are refreshed once after all
            // areas are changed.
            for (FogOfWar.FogArea area : Game.world.getMap().getFogAreas())
                Game.world.getMap().getFogOfWar().fillAreaWith(area, FogOfWar.NO_FOG);
            Game.world.getMap().getFogOfWar().refreshTiles();

            owner.printLn("Fog of War cleared.", Color.GREEN);
            return true;
        } else if (cmd.equals("finishLevel"))
        {
            // Progress is marked completed and resetSquad is set before the map's finish is
            // executed.
            Game.progress.completedCurrentLevel();
            Game.progress.resetSquad = true;
            owner.printLn("Finishing level.", Color.GREEN);
            Game.world.getMap().findAndExecuteFinish();
            return true;
        } else if (cmd.equals("failMission"))
        {
            Game.missionFailed();
            return true;
        } else if (cmd.equals("killAllVisible"))
        {
            // Only computer units are checked, one by one, against the fog bit at their own tile.
            for (Unit u : Game.world.getComputerUnits())
            {
                // A unit whose tile has fog bit FOG is skipped and stays alive.
                if (Game.world.getMap().getFogOfWar().getBit(u.tileX, u.tileY) == FogOfWar.FOG)
                    continue;

                u.die();
                owner.printLn(u.toString() + " killed.", Color.GREEN);
            }
            owner.printLn("All visible units killed.", Color.GREEN);
            return true;
        }

        // Returning false here leaves every command below unhandled in release mode.
        if (Game.releaseMode)
            return false;

        if (cmd.equals("printTeam"))
        {
            for (int i=0; i<Game.progress.getTeam().getMembers().size; i++)
            {
                Unit u = Game.progress.getTeam().getMembers().get(i);
                owner.printLn(u.toString(), Color.GREEN);
            }
            return true;
        } else if (cmd.equals("fillUpTeam"))
        {
            // For each MissionBriefingTarget trigger, a unit whose name matches no team member's
            // unitSetName is loaded from unitName plus ".unit" (for example "Scout" loads
            // "Scout.unit") and added to the team. A failed load, which returns null, is skipped.
            for (Trigger t : Game.world.getMap().getTriggers())
            {
                if (!(t instanceof MissionBriefingTarget)) continue;

                MissionBriefingTarget mt = (MissionBriefingTarget)t;
                boolean alreadyInTeam = false;

                for (Unit u : Game.progress.getTeam().getMembers())
                {
                    if (mt.unitName.equals(u.unitSetName))
                    {
                        alreadyInTeam = true;
                        break;
                    }
                }

                if (!alreadyInTeam)
                {
                    Unit u = Game.unitList.loadAndAddUnit(mt.unitName + ".unit");

                    if (u != null)
                    {
                        // postLoadingProcess runs on the freshly loaded unit before it joins the
                        // team.
                        u.postLoadingProcess();
                        Game.progress.addToTeam(u);
                    }
                }
            }
            return true;
        } else if (cmd.equals("setAmmo"))
        {
            // args[0] is parsed as an integer with no count check, so a missing or non-numeric
            // argument throws instead of printing an error.
            Game.data.currentHumanUnit.getWeapon().currentAmmo = Integer.parseInt(args[0]);

            owner.printLn("Set ammo to " + args[0] + ".", Color.GREEN);
            return true;
        } else if (cmd.equals("killAll"))
        {
            // Unlike killAllVisible, this ignores fog and kills every computer unit.
            for (Unit u : Game.world.getComputerUnits())
            {
                u.die();
                owner.printLn(u.toString() + " killed.", Color.GREEN);
            }
            owner.printLn("All units killed.", Color.GREEN);
            return true;
        } else if (cmd.equals("startRecording"))
        {
            Game.actionProcessor.beginRecording();
            owner.printLn("Started recording.", Color.GREEN);
            return true;
        } else if (cmd.equals("saveRecording"))
        {
            // The name is placed under "recording/", so "run1" is written to "recording/run1".
            ActionRecordingHandler.saveActionRecordingToFile(FileRedirector.getFile("recording/" + args[0]), Game.actionProcessor.getRecording());
            owner.printLn("Saved recording to 'recording/" + args[0] + "'", Color.GREEN);
            return true;
        } else if (cmd.equals("loadAndPlay"))
        {
            owner.printLn("Replaying recording 'recording/" + args[0] + "'", Color.GREEN);
            Array recording = ActionRecordingHandler.loadActionRecordingFromFile(FileRedirector.getFile("recording/" + args[0]));
            // The current state is set as the next state and SequenceState is queued before the
            // loaded actions are executed.
            Game.stateManager.setNextState(Game.stateManager.getCurrentState());
            Game.stateManager.queueState(SequenceState.instance());
            Game.actionProcessor.executeRecording(recording);
            return true;
        } else if (cmd.equals("cashUp") && args != null)
        {
            owner.printLn("Adding " + args[0] + " recycled energy.", Color.GREEN);
            Game.progress.recycledEnergy += Integer.parseInt(args[0]);
            return true;
        }

        return false;
    }

    private void printShowFPSHelp()
    {
        owner.printLn("outputFPS command arguments:", Color.GREEN);
        for (String s : outputFPShelpArgs)
            owner.printLn(s, Color.GREEN);
    }

    /**
     * Help lines printed by "outputFPS ?"; they also describe clearFoW and finishLevel.
     */
    private String[] outputFPShelpArgs =
            {
                    "  outputFPS true|false",
                    "  # sets to either output or not the fps and deltaTime.",
                    "",
                    "  clearFoW",
                    "  # clears the Fog of War in the current level.",
                    "",
                    "  finishLevel",
                    "  # finishes the current level.",
                    ""
            };

    public MiscCmdProcessor(DebugConsole owner)
    {
        super(owner);
    }
}
