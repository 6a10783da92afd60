// Stand-in for steamworks4j's SteamUtilsCallback: the stand-in sends none of these.
package com.codedisaster.steamworks;

public interface SteamUtilsCallback {
	void onSteamShutdown();
}
