// Stand-in for steamworks4j's SteamNativeHandle: a handle is a number.
package com.codedisaster.steamworks;

public abstract class SteamNativeHandle {
	final long handle;

	SteamNativeHandle(long handle) {
		this.handle = handle;
	}

	public static long getNativeHandle(SteamNativeHandle handle) {
		return handle.handle;
	}
}
