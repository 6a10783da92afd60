// Stand-in for steamworks4j's SteamFriends: with no overlay, a web page is printed, not shown.
package com.codedisaster.steamworks;

public class SteamFriends {
	public enum PersonaChange {
	}

	public SteamFriends(SteamFriendsCallback callback) {
	}

	public void activateGameOverlayToWebPage(String url) {
		System.out.println("Steam stand-in overlay: " + url);
	}
}
