// Stand-in for steamworks4j's SteamLeaderboardHandle: only named by SteamUserStatsCallback.
package com.codedisaster.steamworks;

public class SteamLeaderboardHandle {
}
