// Stand-in for steamworks4j's SteamID: the one local user.
package com.codedisaster.steamworks;

public class SteamID {
	private final int accountID;

	SteamID(int accountID) {
		this.accountID = accountID;
	}

	public int getAccountID() {
		return accountID;
	}
}
