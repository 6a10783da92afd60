// Stand-in for steamworks4j's SteamUser: the one local user.
package com.codedisaster.steamworks;

public class SteamUser {
	public SteamUser(SteamUserCallback callback) {
	}

	public SteamID getSteamID() {
		return new SteamID(1);
	}
}
