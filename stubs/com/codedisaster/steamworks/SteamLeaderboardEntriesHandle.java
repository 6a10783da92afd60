// Stand-in for steamworks4j's SteamLeaderboardEntriesHandle: only named by SteamUserStatsCallback.
package com.codedisaster.steamworks;

public class SteamLeaderboardEntriesHandle {
}
