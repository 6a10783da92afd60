package com.alrovel.halfway.steam;

public class SteamServiceVersion {
	public final static String name = "VERSION";
	
	/**
	 * Stats version in the low byte, achievements version in the next: 4 | (4 << 8) = 0x404 =
	 * 1028. Each must stay below 256.
	 */
	public static int version() {
		return statsVersion | (achievementsVersion << 8);
	}

	/**
	 * Looks only at the achievements byte: stored 0x304 gives 3 != 4, so true.
	 */
	public static boolean achievementsToo(int version) {
		return ((version >> 8) & 0xFF) != achievementsVersion;
	}

	private static final int achievementsVersion = 4;
	private static final int statsVersion = 4;
}
