// Stand-in for steamworks4j's SteamUserCallback: the stand-in sends none of these.
package com.codedisaster.steamworks;

public interface SteamUserCallback {
	void onValidateAuthTicket(SteamID steamID, SteamAuth.AuthSessionResponse authSessionResponse, SteamID ownerSteamID);

	void onMicroTxnAuthorization(int appID, long orderID, boolean authorized);
}
