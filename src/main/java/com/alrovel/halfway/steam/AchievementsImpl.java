/*
 * Implements achievements on Steamworks user stats. fulfill unlocks achievements that have no
 * stat. progress updates the local UserStat, copies it into Steam, and then either unlocks the
 * achievement once progress reaches 1 or shows progress and stores the stats. With null userStats
 * every method returns false, though progress still changes the local stat.
 */
package com.alrovel.halfway.steam;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;
import com.codedisaster.steamworks.SteamUserStats;

public class AchievementsImpl implements Achievements, Disposable {

    private SteamUserStats userStats;


    public AchievementsImpl(SteamUserStats userStats) {
        this.userStats = userStats;
    }


    @Override
    public void dispose() {

    }


    @Override
    public boolean fulfill(Achievement a) {
        // Stat-tracked achievements are refused here, so they unlock only through progress.
        if (a.tracksProgress())
            return false;

        // An achievement that is already unlocked reports success without calling Steam again.
        if (achieved(a))
            return true;

        Gdx.app.log("Steam", "Fulfilling achievement '" + a.toString() + "'.");

        // Short-circuit order: storeStats runs only if setAchievement succeeded.
        return userStats != null && userStats.setAchievement(a.steamApiName()) && userStats.storeStats();
    }


    @Override
    public boolean progress(Achievement a, Integer amount, UserStat.SetMode m) {
        if (!a.tracksProgress())
            return false;

        UserStat s = a.progressStat();

        if (s.integerType()) {
            if (s.verbose) Gdx.app.log("Steam", "Updating achievement progress '" + a.toString() + "' w/stat '" + s.toString()
                    + "': current=" + s.getI() + " value=" + amount + " mode=" + m.toString());

            boolean changed = s.setI(amount, m);

            if (userStats != null) {
                userStats.setStatI(s.steamApiName(), s.getI());

                if (changed) {
                    if (s.progress() >= 1.0f && !achieved(a))
                        userStats.setAchievement(a.steamApiName());
                    else {
                        // Shown relative to the stat's minimum: with min 0, max 500 and current
                        // 120, Steam shows 120 of 500.
                        userStats.indicateAchievementProgress(a.steamApiName(), s.getI() - s.minI(), s.maxI() - s.minI());
                        userStats.storeStats();
                    }
                }

                return true;
            }
        }

        return false;
    }


    @Override
    public boolean progress(Achievement a, Float amount, UserStat.SetMode m) {
        if (!a.tracksProgress())
            return false;

        UserStat s = a.progressStat();

        if (s.floatType()) {
            if (s.verbose) Gdx.app.log("Steam", "Updating achievement progress '" + a.toString() + "' w/stat '" + s.toString()
                    + "': current=" + s.getF() + " value=" + amount + " mode=" + m.toString());

            boolean changed = s.setF(amount, m);

            if (userStats != null) {
                userStats.setStatF(s.steamApiName(), s.getF());

                if (changed) {
                    if (s.progress() >= 1.0f && !achieved(a))
                        userStats.setAchievement(a.steamApiName());
                    else {
                        // Float values are scaled by 100 and truncated: with min 0.0, max 2.5 and
                        // current 1.234, Steam shows 123 of 250.
                        userStats.indicateAchievementProgress(
                                a.steamApiName(),
                                (int)(100 * (s.getF() - s.minF())),
                                (int)(100 * (s.maxF() - s.minF())));

                        userStats.storeStats();
                    }
                }

                return true;
            }
        }

        return false;
    }


    @Override
    public boolean achieved(Achievement a) {
        // Here false is the value returned when Steam cannot answer.
        return userStats != null && userStats.isAchieved(a.steamApiName(), false);
    }


    @Override
    public boolean reset(Achievement a) {
        // achieved is true only when userStats is non-null, so the clear call runs only with stats
        // available.
        if (achieved(a))
            return userStats.clearAchievement(a.steamApiName());

        return false;
    }
}
