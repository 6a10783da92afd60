package net.pritevio.lib.steam.handles;

/**
 * Wrapper class for handles pointing to steam leaderboards.
 */
public class SteamLeaderboard extends Handle {

	/**
	 * A distinct type keeps leaderboard handles apart from the other handle kinds.
	 */
	public SteamLeaderboard( long nativePointer ) {
		super(nativePointer);
	}

}
