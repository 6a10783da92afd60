/*
 * Backs the stat interface with the Steamworks user-stats API when Steam is running. The
 * constructor requests current stats. When they arrive, onUserStatsReceived resets them if the
 * stored VERSION stat differs, loads every named stat into the enum's cached values and grants the
 * kill achievement if it is earned. update writes the cached value first and then forwards it to
 * Steam, while store commits to Steam and runs the given callback from onUserStatsStored.
 */
package com.alrovel.halfway.steam;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamLeaderboardEntriesHandle;
import com.codedisaster.steamworks.SteamLeaderboardHandle;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUserStatsCallback;

public class UserStatsImpl implements UserStats, Disposable, SteamUserStatsCallback {

    SteamUserStats userStats;
    private UserStatsStoredCallback userStatsStoredCallback;

    /**
     * Without Steam, userStats stays null, so every update and store call returns false.
     */
    public UserStatsImpl() {
        if (SteamAPI.isSteamRunning()) {
            this.userStats = new SteamUserStats(this);
            this.userStats.requestCurrentStats();
        }
    }

    @Override
    public void dispose() {

    }

    /**
     * The cached enum value changes even when Steam is absent. A stat of the other value type is
     * left untouched and false is returned, and the step-crossing result of setI is discarded.
     */
    @Override
    public boolean update(UserStat stat, Integer value, UserStat.SetMode mode) {
        if (stat.integerType()) {
            if (stat.verbose)
                Gdx.app.log("Steam", "Updating stat '" + stat.toString() + "': value=" + value + " mode=" + mode.toString());
            stat.setI(value, mode);
            return (userStats != null)
                    && userStats.setStatI(stat.steamApiName(), stat.getI());
        } else
            return false;
    }

    @Override
    public boolean update(UserStat stat, Float value, UserStat.SetMode mode) {
        if (stat.floatType()) {
            if (stat.verbose) Gdx.app.log("Steam", "Updating stat '" + stat.toString() + "': value=" + value + " mode=" + mode.toString());
            stat.setF(value, mode);
            return (userStats != null)
                    && userStats.setStatF(stat.steamApiName(), stat.getF());
        } else
            return false;
    }

    /**
     * Only one pending callback is held, so a second store before the first completes replaces it.
     */
    @Override
    public boolean store(UserStatsStoredCallback userStatsStoredCallback) {
        if (userStats != null) {
            this.userStatsStoredCallback = userStatsStoredCallback;
            return userStats.storeStats();
        }
        else return false;
    }

    ///// UserStat Callback Methods
    @Override
    public void onUserStatsReceived(long gameId, SteamID steamIDUser, SteamResult result) {
        if (result == SteamResult.OK) {
            boolean requiresStore = false;

            if (userStats != null) {
                // The current version is passed as the fallback, so a read that yields the
                // fallback counts as up to date and triggers no reset.
                int storedVersion = userStats.getStatI("VERSION", SteamServiceVersion.version());
                if (storedVersion != SteamServiceVersion.version()) {
                    Gdx.app.log("Steam", "Updating stats & achievement versions: " + storedVersion + " >> " + SteamServiceVersion.version());
                    // Whether achievements are reset too is decided from the old version.
                    userStats.resetAllStats(SteamServiceVersion.achievementsToo(storedVersion));
                    userStats.setStatI("VERSION", SteamServiceVersion.version());
                    userStats.storeStats();
                }
                // initialize the current user stats.
                for (UserStat stat : UserStat.values()) {
                    if (stat.steamApiName() != null) {
                        if (stat.integerType()) {
                            // Each stat's minimum is the fallback, and SET mode overwrites the
                            // cached value instead of adding to it.
                            stat.setI(userStats.getStatI(stat.steamApiName(), stat.minI()), UserStat.SetMode.SET);
                        } else if (stat.floatType()) {
                            stat.setF(userStats.getStatF(stat.steamApiName(), stat.minF()), UserStat.SetMode.SET);
                        }
                    }
                }
                // perform simple achievement unlocks where trivial.
                int i = UserStat.COMBAT_KILLS.getI();

                String steamApiName = Achievement.COMBAT_500KILLS.steamApiName();
                // The achievement is set only once 500 kills are cached and it is not yet
                // unlocked, and only then is a store issued.
                if (i >= 500 && !userStats.isAchieved(steamApiName, true)) {
                    userStats.setAchievement(steamApiName);
                    requiresStore = true;
                }

                if (requiresStore) userStats.storeStats();
            }
        }
    }

    @Override
    public void onUserStatsStored(long gameId, SteamResult result) {
        // The callback runs for any result and is then cleared, so a later stored event does not
        // repeat it.
        if (userStatsStoredCallback != null) {
            userStatsStoredCallback.run();
            userStatsStoredCallback = null;
        }
    }

    @Override
    public void onUserStatsUnloaded(SteamID steamIDUser) {

    }

    @Override
    public void onUserAchievementStored(long gameId, boolean groupAchievement, String achievementName, int curProgress, int maxProgress) {

    }

    @Override
    public void onLeaderboardFindResult(SteamLeaderboardHandle leaderboard, boolean found) {

    }

    @Override
    public void onLeaderboardScoresDownloaded(SteamLeaderboardHandle leaderboard, SteamLeaderboardEntriesHandle entries, int numEntries) {

    }

    @Override
    public void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle leaderboard, int score, boolean scoreChanged, int globalRankNew, int globalRankPrevious) {

    }

    @Override
    public void onGlobalStatsReceived(long gameId, SteamResult result) {

    }
}
