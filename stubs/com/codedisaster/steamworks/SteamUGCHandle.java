// Stand-in for steamworks4j's SteamUGCHandle: a shared cloud file or a Workshop item's file.
package com.codedisaster.steamworks;

import java.io.File;

public class SteamUGCHandle extends SteamNativeHandle {
	final File file;

	SteamUGCHandle(long handle, File file) {
		super(handle);
		this.file = file;
	}
}
