// Stand-in for steamworks4j's SteamAPI (com.codedisaster.steamworks), for machines without a Steam
// client: "Steam" runs on a local folder, named by the system property steam.standin.dir (default
// ~/.steam-standin), and callbacks wait in a queue until runCallbacks delivers them.
package com.codedisaster.steamworks;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Queue;

public class SteamAPI {
	static File folder;
	private static boolean running;
	private static final Queue<Runnable> callbacks = new ArrayDeque<Runnable>();

	public static boolean init() {
		folder = new File(System.getProperty("steam.standin.dir", System.getProperty("user.home") + "/.steam-standin"));
		running = folder.isDirectory() || folder.mkdirs();
		return running;
	}

	public static boolean isSteamRunning() {
		return running;
	}

	public static void printDebugInfo(PrintStream out) {
		out.println("  Steam stand-in folder: " + folder.getAbsolutePath());
		out.println("  Steam stand-in running: " + running);
	}

	/** Delivers the callbacks queued so far; those they queue come with the next call. */
	public static void runCallbacks() {
		for (int n = callbacks.size(); n > 0; --n) {
			callbacks.poll().run();
		}
	}

	public static void shutdown() {
		running = false;
	}

	static void post(Runnable callback) {
		callbacks.add(callback);
	}

	static File file(String path) {
		return new File(folder, path);
	}
}
