/*
 * Base type for console command handlers; processCommand returns true once a handler claims the
 * command.
 */
package com.alrovel.halfway.ui.console;

public abstract class ConsoleCmdProcessor {
	DebugConsole owner;
	
	public ConsoleCmdProcessor(DebugConsole consoleIn) {
		owner = consoleIn;
	}
	
	public abstract boolean processCommand(String command, String[] args);
}
