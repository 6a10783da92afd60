/*
 * Pairs a LeaderboardEntry with an int array of extra details, and renders both in toString, with
 * the array printed element by element through Arrays.toString.
 */
package net.pritevio.lib.steam;

import java.util.Arrays;

public class DownloadedLeaderboardEntry {
	
	private final LeaderboardEntry entry;
	private final int[] details;
	
	public DownloadedLeaderboardEntry (LeaderboardEntry entry, int[] details) {
		this.entry = entry;
		// The array reference is kept as passed, so getDetails hands back the same array.
		this.details = details;
	}
	
	public LeaderboardEntry getEntry () {
		return entry;
	}
	
	public int[] getDetails () {
		return details;
	}
	
	@Override
	public String toString () {
		// entry must be non-null here, since its toString is called directly.
		return String.format("DownloadedLeaderboardEntry [entry = %s, details = %s]", entry.toString(), Arrays.toString(details));
	}
}
