// Stand-in for steamworks4j's SteamAuth: only its enum is named, by SteamUserCallback.
package com.codedisaster.steamworks;

public class SteamAuth {
	public enum AuthSessionResponse {
	}
}
