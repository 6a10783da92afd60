/*
 * Routes tagged log lines either to the platform logger or to the in-game debug console, chosen by
 * the static logType. When the platform or the console is not available yet, the line falls back
 * to standard output as "origin: message".
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.Gdx;
import com.alrovel.halfway.game.Game;

public class Log {

    public enum LogType {
        None, Console, IngameConsole, File, All
    }

    /**
     * No code in this class changes this value, so IngameConsole stays in effect.
     */
    private static LogType logType = LogType.IngameConsole;

    public static void log(String message) {
        log("Halfway", message);
    }

    public static void logError(String message) {
        log("ERROR", message);
    }

    public static void log(Class klass, String message) {
        log(">> class(" + klass.getSimpleName() + ")" , message);
    }

    /**
     * Editor mode forces console output whatever logType is. Only Console and IngameConsole have
     * branches, so the other types print nothing unless editor mode is on.
     */
    public static void log(String origin, String message) {

        if (logType == LogType.Console || (Game.data != null && Game.data.editorMode)) {
            if(Gdx.app == null) {
                System.out.print(origin);
                System.out.print(": ");
                System.out.println(message);
            }
            else {
                Gdx.app.log(origin, message);
            }
        } else if(logType == LogType.IngameConsole) {
            if(Gdx.app == null || Game.debugConsole == null) {
                System.out.print(origin);
                System.out.print(": ");
                System.out.println(message);
            }
            else {
                Game.debugConsole.printLn(origin + ": " + message);
            }
        }
    }

}
