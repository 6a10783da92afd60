// Stand-in for steamworks4j's SteamUtils: one fixed app id and no overlay.
package com.codedisaster.steamworks;

public class SteamUtils {
	public SteamUtils(SteamUtilsCallback callback) {
	}

	public int getAppID() {
		return 1;
	}

	public boolean isOverlayEnabled() {
		return false;
	}
}
