// Stand-in for steamworks4j's SteamFriendsCallback: the stand-in sends none of these.
package com.codedisaster.steamworks;

public interface SteamFriendsCallback {
	void onPersonaStateChange(SteamID steamID, SteamFriends.PersonaChange change);

	void onGameOverlayActivated(boolean active);

	void onGameLobbyJoinRequested(SteamID steamIDLobby, SteamID steamIDFriend);

	void onAvatarImageLoaded(SteamID steamID, int image, int width, int height);

	void onSetPersonaNameResponse(boolean success, boolean localSuccess, SteamResult result);

	void onFriendRichPresenceUpdate(SteamID steamIDFriend, int appID);

	void onGameRichPresenceJoinRequested(SteamID steamIDFriend, String connect);
}
