/*
 * Implements Achievements with no backend: every method ignores its arguments and returns false,
 * so achievements read as unachieved and updates as failed.
 */
package com.alrovel.halfway.steam;

public class AchievementsNullImpl implements Achievements {
    @Override
    public boolean fulfill(Achievement a) {
        return false;
    }

    @Override
    public boolean progress(Achievement a, Integer amount, UserStat.SetMode m) {
        return false;
    }

    @Override
    public boolean progress(Achievement a, Float amount, UserStat.SetMode m) {
        return false;
    }

    @Override
    public boolean achieved(Achievement a) {
        return false;
    }

    @Override
    public boolean reset(Achievement a) {
        return false;
    }
}
