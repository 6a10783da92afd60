// Stand-in for steamworks4j's SteamUGCQuery: the Workshop item folders a query found.
package com.codedisaster.steamworks;

import java.io.File;

public class SteamUGCQuery {
	File[] items;

	public boolean isValid() {
		return true;
	}
}
