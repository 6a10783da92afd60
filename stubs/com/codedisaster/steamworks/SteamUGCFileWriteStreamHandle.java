// Stand-in for steamworks4j's SteamUGCFileWriteStreamHandle: a cloud file being written.
package com.codedisaster.steamworks;

import java.io.File;
import java.io.OutputStream;

public class SteamUGCFileWriteStreamHandle {
	final OutputStream out;
	final File file;

	SteamUGCFileWriteStreamHandle(OutputStream out, File file) {
		this.out = out;
		this.file = file;
	}
}
