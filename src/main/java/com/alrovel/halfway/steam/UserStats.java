/*
 * Contract for updating stats by int or float value in SET or ADD mode, and storing them with a
 * completion callback.
 */
package com.alrovel.halfway.steam;

/**
 * Updating and storing of Steam user stats.
 */
public interface UserStats {

    interface UserStatsStoredCallback {
        void run();
    }

    boolean update(UserStat stat, Integer value, UserStat.SetMode mode);

    boolean update(UserStat stat, Float value, UserStat.SetMode mode);

    boolean store(UserStatsStoredCallback userStatsStoredCallback);
}
