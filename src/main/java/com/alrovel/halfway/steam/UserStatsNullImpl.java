/*
 * Implements the stat interface with no effect: every update and store call does nothing and
 * returns false, and callbacks passed to store never run.
 */
package com.alrovel.halfway.steam;

public class UserStatsNullImpl implements UserStats {

    @Override
    public boolean update(UserStat stat, Integer value, UserStat.SetMode mode) {
        return false;
    }

    @Override
    public boolean update(UserStat stat, Float value, UserStat.SetMode mode) {
        return false;
    }

    @Override
    public boolean store(UserStatsStoredCallback userStatsStoredCallback) {
        return false;
    }
}
