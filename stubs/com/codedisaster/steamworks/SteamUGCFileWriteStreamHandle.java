// Stand-in for steamworks4j's SteamUGCFileWriteStreamHandle: a cloud file being written.
package com.codedisaster.steamworks;

import java.io.OutputStream;

public class SteamUGCFileWriteStreamHandle {
	final OutputStream out;

	SteamUGCFileWriteStreamHandle(OutputStream out) {
		this.out = out;
	}
}
