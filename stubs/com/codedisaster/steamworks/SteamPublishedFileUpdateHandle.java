// Stand-in for steamworks4j's SteamPublishedFileUpdateHandle: the changes to one Workshop item,
// written when committed.
package com.codedisaster.steamworks;

import java.util.Properties;

public class SteamPublishedFileUpdateHandle {
	final long id;
	final Properties changes = new Properties();

	SteamPublishedFileUpdateHandle(long id) {
		this.id = id;
	}
}
