// Stand-in for steamworks4j's SteamUserStats: stats ("stat.<name>") and achievements
// ("achievement.<name>") are kept in <steam.standin.dir>/stats.properties, read by
// requestCurrentStats and written by storeStats.
package com.codedisaster.steamworks;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

public class SteamUserStats {
	private final SteamUserStatsCallback callback;
	// null until requestCurrentStats: then getters give their defaults and setters fail
	private Properties stats;

	public SteamUserStats(SteamUserStatsCallback callback) {
		this.callback = callback;
	}

	public boolean requestCurrentStats() {
		stats = new Properties();
		File file = SteamAPI.file("stats.properties");
		if (file.exists()) {
			try (Reader in = new FileReader(file)) {
				stats.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		SteamAPI.post(() -> callback.onUserStatsReceived(1, new SteamID(1), SteamResult.OK));
		return true;
	}

	public boolean storeStats() {
		if (stats == null) {
			return false;
		}
		SteamResult result = SteamResult.OK;
		try (Writer out = new FileWriter(SteamAPI.file("stats.properties"))) {
			stats.store(out, "Steam stand-in stats and achievements");
		} catch (IOException e) {
			e.printStackTrace();
			result = SteamResult.Fail;
		}
		final SteamResult stored = result;
		SteamAPI.post(() -> callback.onUserStatsStored(1, stored));
		return result == SteamResult.OK;
	}

	public boolean resetAllStats(boolean achievementsToo) {
		if (stats == null) {
			return false;
		}
		stats.keySet().removeIf(key -> key.toString().startsWith("stat.")
				|| (achievementsToo && key.toString().startsWith("achievement.")));
		return true;
	}

	public int getStatI(String name, int defaultValue) {
		String value = stats != null ? stats.getProperty("stat." + name) : null;
		return value != null ? Integer.parseInt(value) : defaultValue;
	}

	public float getStatF(String name, float defaultValue) {
		String value = stats != null ? stats.getProperty("stat." + name) : null;
		return value != null ? Float.parseFloat(value) : defaultValue;
	}

	public boolean setStatI(String name, int value) {
		return set("stat." + name, Integer.toString(value));
	}

	public boolean setStatF(String name, float value) {
		return set("stat." + name, Float.toString(value));
	}

	public boolean isAchieved(String name, boolean defaultValue) {
		return stats != null ? Boolean.parseBoolean(stats.getProperty("achievement." + name)) : defaultValue;
	}

	public boolean setAchievement(String name) {
		return set("achievement." + name, "true");
	}

	public boolean clearAchievement(String name) {
		return set("achievement." + name, "false");
	}

	/**
	 * Prints the progress to the console instead of showing Steam's progress notification.
	 */
	public boolean indicateAchievementProgress(String name, int curProgress, int maxProgress) {
		System.out.println("Steam stand-in: achievement " + name + " at " + curProgress + "/" + maxProgress);
		return stats != null;
	}

	/**
	 * Unlike Steam, where setting a stat or achievement that is not defined for the app fails,
	 * this stub accepts any name once stats are loaded.
	 */
	private boolean set(String key, String value) {
		if (stats == null) {
			return false;
		}
		stats.setProperty(key, value);
		return true;
	}
}
