// Stand-in for steamworks4j's SteamPublishedFileID: the number of a Workshop item, which is the name
// of its folder in <steam.standin.dir>/workshop.
package com.codedisaster.steamworks;

public class SteamPublishedFileID extends SteamNativeHandle {
	SteamPublishedFileID(long id) {
		super(id);
	}
}
