/*
 * Immutable leaderboard row built from raw values: the user ID and UGC value arrive as longs and
 * are wrapped once, while rank, score and details stay plain ints.
 */
package net.pritevio.lib.steam;

import net.pritevio.lib.steam.handles.UgcHandle;

public class LeaderboardEntry {
	
	private final SteamId steamIdUser;
	private final int globalRank;
	private final int score;
	private final int details;
	private final UgcHandle ugc;
	
	/**
	 * Private, so no other Java class can construct entries this way; each entry gets its own new
	 * SteamId and UgcHandle objects.
	 */
	private LeaderboardEntry (long steamIdUser, int globalRank, int score, int details, long ugc) {
		this.steamIdUser = new SteamId(steamIdUser);
		this.globalRank = globalRank;
		this.score = score;
		this.details = details;
		this.ugc = new UgcHandle(ugc);
	}
	
	@Override
	public String toString () {
		return String.format("LeaderboardEntry [steamIdUser = %s, globalRank = %d, score = %d, details = %d, ugc = %s]", steamIdUser.toString(), globalRank, score, details, ugc.toString());
	}
	
	public SteamId getSteamIdUser () {
		return steamIdUser;
	}
	
	public int getGlobalRank () {
		return globalRank;
	}
	
	public int getScore () {
		return score;
	}
	
	public int getDetails () {
		return details;
	}
	
	public UgcHandle getUgc () {
		return ugc;
	}
}
