/*
 * Receives the stats, achievement and leaderboard events that the SteamUserStats callback adapter
 * forwards to every registered listener. Before each call, the adapter turns raw native values
 * into Result constants, SteamId objects, handle objects and booleans.
 */
package net.pritevio.lib.steam;

import net.pritevio.lib.steam.handles.SteamLeaderboard;
import net.pritevio.lib.steam.handles.SteamLeaderboardEntries;

public interface SteamUserStatsListener {

    void onUserStatsReceived(long appId, Result result, SteamId user);

    void onUserStatsStored(long appId, Result result);

    void onUserAchievementStored(long appId, boolean groupAchievement, String achievementName, int currentProgress,
                                 int maxProgress);

    /**
     * leaderboardFound is passed through as the raw byte, not turned into a boolean.
     */
    void onLeaderboardFindResult(SteamLeaderboard leaderboard, byte leaderboardFound);

    void onLeaderboardScoresDownloaded(SteamLeaderboard leaderboard, SteamLeaderboardEntries leaderboardEntries,
                                       int numEntriesDownloaded);

    /**
     * success is true only when the native byte equals 1, while scoreChanged is true for any
     * nonzero byte.
     */
    void onLeaderboardScoreUploaded(boolean success, SteamLeaderboard leaderboard, int score, boolean scoreChanged,
                                    int newGlobalRank, int prevGlobalRank);

    void onNumberOfCurrentPlayers(boolean success, int numPlayers);

    void onUserStatsUnloaded(SteamId user);

    void onUserAchievementIconFetched(long appId, String achievementName, boolean achieved, int imageId);

    void onGlobalAchievementPercentagesReady(long appId, Result result);

    void onLeaderboardUGCSet(Result result, SteamLeaderboard leaderboard);

    void onGlobalStatsReceived(long appId, Result result);
}
