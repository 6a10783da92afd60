package net.pritevio.lib.steam.handles;

/**
 * Wrapper class for steam leaderboard entries.
 */
public class SteamLeaderboardEntries extends Handle {

	/**
	 * A separate subclass stops entry handles from being passed where leaderboard handles are
	 * expected.
	 */
	public SteamLeaderboardEntries( long nativePointer ) {
		super(nativePointer);
	}

}
