package net.pritevio.lib.steam;

import java.nio.DoubleBuffer;
import java.nio.LongBuffer;
import java.util.LinkedList;
import java.util.List;

import net.pritevio.lib.steam.handles.SteamLeaderboard;
import net.pritevio.lib.steam.handles.SteamLeaderboardEntries;
import net.pritevio.lib.steam.handles.UgcHandle;

/**
 * Stats, achievements and leaderboards. Requests marked asynchronous in the native API return
 * nothing here, and their outcome reaches every registered SteamUserStatsListener through
 * CallbackAdapter.
 */
public class SteamUserStats extends SteamObject<SteamUserStatsListener> {

    /**
     * Immutable pair of an achievement's unlocked flag and unlock time, exactly as the native call
     * filled them.
     */
    public static class AchievementAndUnlockTime {
        public final boolean unlocked;
        public final int timeOfUnlock;

        public AchievementAndUnlockTime(boolean achieved, int unlockTime) {
            this.timeOfUnlock = unlockTime;
            this.unlocked = achieved;
        }

        @Override
        public String toString() {
            return String.format("%s [unlocked = %b, timeOfUnlock = %d]", this.getClass().getSimpleName(), unlocked,
                                 timeOfUnlock);
        }
    }

    public enum LeaderboardSortMethod {
        /**
         * Declaration order must match the ids, because getLeaderboardSortMethod maps a native
         * byte back through values() by ordinal.
         */
        None((byte) 0), Ascending((byte) 1), Descending((byte) 2);

        public final byte id;

        LeaderboardSortMethod(byte id) {
            this.id = id;
        }
    }

    public enum LeaderboardDisplayType {
        /**
         * Declaration order must match the ids, because getLeaderboardDisplayType maps a native
         * byte back through values() by ordinal.
         */
        None((byte) 0), Numeric((byte) 1), TimeSeconds((byte) 2), TimeMilliSeconds((byte) 3);

        public final byte id;

        LeaderboardDisplayType(byte id) {
            this.id = id;
        }
    }

    public enum LeaderboardDataRequest {
        Global((byte) 0), GlobalAroundUser((byte) 1), Friends((byte) 2), Users((byte) 3);

        public final byte id;

        LeaderboardDataRequest(byte id) {
            this.id = id;
        }
    }

    public enum LeaderboardUploadScoreMethod {
        None((byte) 0), KeepBest((byte) 1), ForceUpdate((byte) 2);

        public final byte id;

        LeaderboardUploadScoreMethod(byte id) {
            this.id = id;
        }
    }

    /**
     * Receives raw native callbacks, turns ints, longs and bytes into Java types, and forwards
     * them to every listener in iteration order.
     */
    private class CallbackAdapter {
        /**
         * Native result codes are used directly as indexes, so the order of Result constants must
         * follow the native numbering.
         */
        Result[] results = Result.values();

        public void onUserStatsReceived(long appId, int result, long user) {

            // Only checked when assertions are enabled; a result of results.length or more would
            // otherwise throw ArrayIndexOutOfBoundsException below.
            assert result < results.length : "Unknown result. Did SteamApi change?";

            SteamId steamIdUser = new SteamId(user);
            for (SteamUserStatsListener listener : listeners) {
                listener.onUserStatsReceived(appId, results[result], steamIdUser);
            }
        }

        public void onUserStatsStored(long appId, int result) {

            assert result < results.length : "Unknown result. Did SteamApi change?";

            for (SteamUserStatsListener listener : listeners) {
                listener.onUserStatsStored(appId, results[result]);
            }
        }

        public void onUserAchievementStored(long appId, boolean groupAchievement, String achievementName,
                                            int currentProgress, int maxProgress) {
            for (SteamUserStatsListener listener : listeners) {
                listener.onUserAchievementStored(appId, groupAchievement, achievementName, currentProgress,
                                                 maxProgress);
            }
        }

        /**
         * leaderboardFound is passed on as the raw byte, unlike the flags converted in the other
         * callbacks.
         */
        public void onLeaderboardFindResult(long leaderboard, byte leaderboardFound) {
            SteamLeaderboard leaderboardHandle = new SteamLeaderboard(leaderboard);

            for (SteamUserStatsListener listener : listeners) {
                listener.onLeaderboardFindResult(leaderboardHandle, leaderboardFound);
            }
        }

        public void onLeaderboardScoresDownloaded(long leaderboard, long leaderboardEntries,
                                                  int numEntriesDownloaded) {
            SteamLeaderboard leaderboardHandle = new SteamLeaderboard(leaderboard);
            SteamLeaderboardEntries leaderboardEntriesHandle = new SteamLeaderboardEntries(leaderboardEntries);

            for (SteamUserStatsListener listener : listeners) {
                listener.onLeaderboardScoresDownloaded(leaderboardHandle, leaderboardEntriesHandle,
                                                       numEntriesDownloaded);
            }
        }

        public void onLeaderboardScoreUploaded(byte success, long steamLeaderboard, int score, byte scoreChanged,
                                               int newGlobalRank, int prevGlobalRank) {
            // success counts only when the byte is exactly 1, while any nonzero scoreChanged
            // counts as changed.
            boolean bSuccess = success == (byte) 1;
            boolean bScoreChanged = scoreChanged != (byte) 0;
            SteamLeaderboard leaderboardHandle = new SteamLeaderboard(steamLeaderboard);

            for (SteamUserStatsListener listener : listeners) {
                listener.onLeaderboardScoreUploaded(bSuccess, leaderboardHandle, score, bScoreChanged,
                                                    newGlobalRank, prevGlobalRank);
            }
        }

        public void onNumberOfCurrentPlayers(byte success, int numPlayers) {
            // Only a byte of exactly 1 means success.
            boolean bSuccess = success == (byte) 1;

            for (SteamUserStatsListener listener : listeners) {
                listener.onNumberOfCurrentPlayers(bSuccess, numPlayers);
            }
        }

        public void onUserStatsUnloaded(long user) {
            SteamId steamIdUser = new SteamId(user);

            for (SteamUserStatsListener listener : listeners) {
                listener.onUserStatsUnloaded(steamIdUser);
            }
        }

        public void onUserAchievementIconFetched(long appId, String achievementName, boolean achieved, int imageId) {
            for (SteamUserStatsListener listener : listeners) {
                listener.onUserAchievementIconFetched(appId, achievementName, achieved, imageId);
            }
        }

        public void onGlobalAchievementPercentagesReady(long appId, int result) {

            assert result < results.length : "Unknown result. Did SteamApi change?";

            for (SteamUserStatsListener listener : listeners) {
                listener.onGlobalAchievementPercentagesReady(appId, results[result]);
            }
        }

        public void onLeaderboardUGCSet(int result, long leaderboard) {

            assert result < results.length : "Unknown result. Did SteamApi change?";

            SteamLeaderboard leaderboardHandle = new SteamLeaderboard(leaderboard);

            for (SteamUserStatsListener listener : listeners) {
                listener.onLeaderboardUGCSet(results[result], leaderboardHandle);
            }
        }

        public void onGlobalStatsReceived(long appId, int result) {

            assert result < results.length : "Unknown result. Did SteamApi change?";

            for (SteamUserStatsListener listener : listeners) {
                listener.onGlobalStatsReceived(appId, results[result]);
            }
        }

    }

    /**
     * Cached once so the getters index without allocating a new values() copy on every call.
     */
    private final static LeaderboardSortMethod[] sortMethods = LeaderboardSortMethod.values();
    private final static LeaderboardDisplayType[] displayTypes = LeaderboardDisplayType.values();

    public SteamUserStats(long pointer) {
        super(pointer);
        // The adapter is created before registration so the native side receives a live object
        // whose methods it calls back.
        listenerAdapter = new CallbackAdapter();
        // Keeps the native pointer returned for this adapter, the same kind of value
        // unregisterNativeCallbackAdapter takes.
        nativeAdapterPtr = registerNativeCallbackAdapter(listenerAdapter);
    }

    public boolean requestCurrentStats() {
        return nativeRequestCurrentStats();
    }

    public int getStatI(String name) {
        // One-element array serves as an out parameter; the native call writes slot 0.
        int[] returnValue = new int[1];
        if (!nativeGetStat(name, returnValue)) {
            // A failed read throws instead of returning 0, so callers cannot mistake a failure for
            // a real zero value.
            throw new SteamException("Could not get stat!");
        }
        return returnValue[0];
    }

    public float getStatF(String name) {
        float[] returnValue = new float[1];
        if (!nativeGetStat(name, returnValue)) {
            throw new SteamException("Could not get stat!");
        }
        return returnValue[0];
    }

    public boolean setStat(String name, int value) {
        return nativeSetStat(name, value);
    }

    public boolean setStat(String name, float value) {
        return nativeSetStat(name, value);
    }

    /**
     * Updates an AVGRATE stat with new values.
     *
     * @param name           The name of the stat to update.
     * @param countThisSession    The delta count of the stat since the last
     *                       call to UpdateAvgRateStat(). If you're tracking the
     *                       total length of a play session, this should be the
     *                       length of the delta (the session length since you last
     *                       called UpdateAvgRateStat(). If you're tracking the total
     *                       distance a user has run, pass the distance (in
     *                       miles) traveled since the last call to
     *                       UpdateAvgRateStat().
     * @param sessionLength  Important: this should always be declared as a
     *                       double, or data loss will occur due to casting back
     *                       to a float when copying to the Steam API! This is the
     *                       length of the rate window (for example, a duration
     *                       of 1.0 means that the rate window is measured per
     *                       hour, a duration of 10.0 means the rate window is the
     *                       measured over 10 hours, etc.)
     *                       The rate window as currently stored by the backend is
     *                       the total number of "hours" (or whatever the equivalent
     *                       duration of your window is) set to date. How can
     *                       you accumulate the total time played in hours if you're
     *                       only passing in the length of the session? Simple,
     *                       set the duration floating point value to the
     *                       total length of the session in seconds, then pass
     *                       (1 / 3600) as the third parameter. See the example below
     *                       for details.
     * @return Whether the stat was successfully set.
     * -- Examples --
     * SteamUserStats()->UpdateAvgRateStat( "jumps_rate", 5, 0.2 );
     * Keeps track of the total number of jumps jumped, and the rate
     * at which we jump them over time.
     * Assume the user just jumped 5 times 12 minutes into their play session.
     * This call says "the user just jumped 5 times over the past 0.2
     * hours (since the clock's been ticking for 0.2, or 12 minutes)" (12 * 60 == 0.2 * 60 * 60)
     * <p>
     * SessionLength is an important value to pass in correctly. Assume every 3 minutes
     * that a play session has been running this function is called thus:
     * SteamUserStats()->UpdateAvgRateStat("jumps_rate", 1, (3.0 / 60.0))
     * <p>
     * Here, every 3 minutes the user has jumped once more, and we explain that to the
     * stat by saying "The user jumped once over the past 3 minutes", and the rate
     * metric is updated accordingly.
     * <p>
     * -- Notes --
     * Ensure that the stat uses the AVGRATE operation in Steamworks.
     * Call StoreStats() when you wish to persist the stat between game/level loads.
     * Previous calls to UpdateAvgRateStat() do not increase the total time in the
     * current window until another call to UpdateAvgRateStat() is called.
     * If sessionLength == 0, the user's average rate will not be increased.
     */
    public boolean UpdateAvgRateStat(String name, float countThisSession, double sessionLength) {
        // sessionLength stays a double all the way to the native call, so no precision is lost
        // here.
        return nativeUpdateAvgRateStat(name, countThisSession, sessionLength);
    }

    public boolean isAchieved(String name) {
        boolean[] isAchieved = new boolean[1];
        // A failed lookup throws rather than reporting the achievement as locked.
        if (!nativeGetAchievement(name, isAchieved)) {
            throw new SteamException("Could not get achievement!");
        }
        return isAchieved[0];
    }

    public boolean setAchievement(String name) {
        return nativeSetAchievement(name);
    }

    public boolean clearAchievement(String name) {
        return nativeClearAchievement(name);
    }

    public AchievementAndUnlockTime getAchievementAndUnlockTime(String name) {
        boolean[] achieved = new boolean[1];
        int[] unlockTime = new int[1];
        // Both out arrays are filled by one native call; on failure nothing partial is returned.
        if (!nativeGetAchievementAndUnlockTime(name, achieved, unlockTime)) {
            throw new SteamException("Could not get Achievement and unlocktime");
        }
        return new AchievementAndUnlockTime(achieved[0], unlockTime[0]);
    }

    public boolean storeStats() {
        return nativeStoreStats();
    }

    public int getAchievementIconId(String achievementName) {
        return nativeGetAchievementIcon(achievementName);
    }

    public String getAchievementDisplayAttribute(String name, String key) {
        return nativeGetAchievementDisplayAttribute(name, key);
    }

    public boolean indicateAchievementProgress(String name, int currentProgress, int maxProgress) {
        return nativeIndicateAchievementProgress(name, currentProgress, maxProgress);
    }

    /**
     * Get the number of achievements defined in the app Admin panel of the Steamworks website.
     */
    public int getNumAchievements() {
        return nativeGetNumAchievements();
    }

    /**
     * Get the achievement's API name.
     *
     * @param achievementId ID starting with 0 for the first achievement and up to GetNumAchievements-1
     * @return A valid name on success or null if achievementId is out of range or on error.
     */
    public String getAchievementName(int achievementId) {
        return nativeGetAchievementName(achievementId);
    }

    /**
     * Asynchronously fetch the data for the given user. Use the callback UserStatsReceived_t.
     *
     * @param steamUser The steam user for which we need the stats. Needs to not
     *                  be the local user.
     */
    public void requestUserStats(SteamId steamUser) {
        // The native return value is dropped; the stats arrive later through onUserStatsReceived.
        nativeRequestUserStats(steamUser.id);
    }

    public int getUserStatI(SteamId steamUser, String name) {
        int[] returnValue = new int[1];
        // Only meaningful after onUserStatsReceived has reported this user's stats; otherwise the
        // native call fails and this throws.
        if (!nativeGetUserStat(steamUser.id, name, returnValue)) {
            throw new SteamException("Could not get stat!");
        }
        return returnValue[0];
    }

    public float getUserStatF(SteamId steamUser, String name) {
        float[] returnValue = new float[1];
        if (!nativeGetUserStat(steamUser.id, name, returnValue)) {
            throw new SteamException("Could not get stat!");
        }
        return returnValue[0];
    }

    public boolean getUserAchievement(SteamId steamUser, String name) {
        boolean[] isAchieved = new boolean[1];
        if (!nativeGetUserAchievement(steamUser.id, name, isAchieved)) {
            throw new SteamException("Could not get achievement!");
        }
        return isAchieved[0];
    }

    public AchievementAndUnlockTime getUserAchievementAndUnlockTime(SteamId steamUser, String name) {
        boolean[] achieved = new boolean[1];
        int[] unlockTime = new int[1];
        if (!nativeGetUserAchievementAndUnlockTime(steamUser.id, name, achieved, unlockTime)) {
            throw new SteamException("Could not get Achievement and unlocktime");
        }
        return new AchievementAndUnlockTime(achieved[0], unlockTime[0]);
    }

    public void resetAllStats(boolean achievementsToo) {
        nativeResetAllStats(achievementsToo);
    }

    public void findOrCreateLeaderboard(String name, LeaderboardSortMethod sortMethod,
                                        LeaderboardDisplayType displayType) {
        // The outcome arrives through onLeaderboardFindResult, and the same holds for
        // findLeaderboard.
        nativeFindOrCreateLeaderboard(name, sortMethod.id, displayType.id);
    }

    public void findLeaderboard(String name) {
        nativeFindLeaderboard(name);
    }

    public String getLeaderboardName(SteamLeaderboard leaderboard) {
        return nativeGetLeaderboardName(leaderboard.handle);
    }

    public int getLeaderboardEntryCount(SteamLeaderboard leaderboard) {
        return nativeGetLeaderboardEntryCount(leaderboard.handle);
    }

    public LeaderboardSortMethod getLeaderboardSortMethod(SteamLeaderboard leaderboard) {
        byte returnValue = nativeGetLeaderboardSortMethod(leaderboard.handle);
        // Same ordinal mapping as the enums; the byte must be between 0 and sortMethods.length -
        // 1.
        assert returnValue < sortMethods.length : "Unknown sort method. Did steamApi change?";
        return sortMethods[returnValue];
    }

    public LeaderboardDisplayType getLeaderboardDisplayType(SteamLeaderboard leaderboard) {
        byte returnValue = nativeGetLeaderboardDisplayType(leaderboard.handle);
        // The byte must be between 0 and displayTypes.length - 1.
        assert returnValue < displayTypes.length : "Unknown display type. Did steamApi change?";
        return displayTypes[returnValue];
    }

    public void downloadLeaderboardEntries(SteamLeaderboard leaderboard, LeaderboardDataRequest dataRequest,
                                           int startRange, int endRange) {
        // Entries arrive through onLeaderboardScoresDownloaded as a SteamLeaderboardEntries handle
        // for GetDownloadedLeaderboardEntry.
        nativeDownloadLeaderboardEntries(leaderboard.handle, dataRequest.id, startRange, endRange);
    }

    public void downloadLeaderboardEntriesForUsers(SteamLeaderboard leaderboard, SteamId[] users) {
        // Unwraps the ids into a primitive array for JNI; an empty users array sends a count of 0.
        long[] userIds = new long[users.length];
        for (int i = 0; i < users.length; i++) {
            userIds[i] = users[i].id;
        }
        nativeDownloadLeaderboardEntriesForUsers(leaderboard.handle, userIds, userIds.length);
    }

    public DownloadedLeaderboardEntry GetDownloadedLeaderboardEntry(SteamLeaderboardEntries steamLeaderboardEntries,
                                                                    int index, int maxDetails) {
        // The array stays maxDetails long in the returned entry, and slots the native call leaves
        // untouched stay 0. A negative maxDetails throws NegativeArraySizeException.
        int[] details = new int[maxDetails];
        LeaderboardEntry[] leaderboardEntry = new LeaderboardEntry[1];

        if (!nativeGetDownloadedLeaderboardEntry(steamLeaderboardEntries.handle, index, leaderboardEntry,
                                                 details, details.length)) {
            // Failure, for example an index outside the downloaded range, yields null rather than
            // an exception.
            return null;
        }
        return new DownloadedLeaderboardEntry(leaderboardEntry[0], details);
    }

    public void uploadLeaderboardScore(SteamLeaderboard leaderboard, LeaderboardUploadScoreMethod uploadScoreMethod,
                                       int score, int[] scoreDetails) {
        // scoreDetails must not be null; its full length is sent as the detail count, so pass an
        // empty array for no details. The outcome arrives through onLeaderboardScoreUploaded.
        nativeUploadLeaderboardScore(leaderboard.handle, uploadScoreMethod.id, score, scoreDetails,
                                     scoreDetails.length);
    }

    public void attachLeaderboardUgc(SteamLeaderboard leaderboard, UgcHandle ugcHandle) {
        // The outcome arrives through onLeaderboardUGCSet.
        nativeAttachLeaderboardUgc(leaderboard.handle, ugcHandle.handle);
    }

    public void getNumberOfCurrentPlayers() {
        // The count is not returned here; it arrives through onNumberOfCurrentPlayers.
        nativeGetNumberOfCurrentPlayers();
    }

    public void requestGlobalAchievementPercentage() {
        // The outcome arrives through onGlobalAchievementPercentagesReady, after which
        // getMostAchievedAchievements has data to read.
        nativeRequestGlobalAchievementPercentage();
    }

    public MostAchievedAchievement[] getMostAchievedAchievements() {
        // These three arrays are reused as out parameters on every native call, so each entry is
        // copied into a new object before the next call overwrites them.
        String[] name = new String[1];
        float[] percent = new float[1];
        boolean[] achieved = new boolean[1];

        // The returned index is an iteration cursor, and -1 means no entry, so an empty array
        // comes back instead of null.
        int index = nativeGetMostAchievedAchievementInfo(name, percent, achieved);
        if (index == -1) {
            return new MostAchievedAchievement[0];
        }

        List<MostAchievedAchievement> list = new LinkedList<MostAchievedAchievement>();
        list.add(new MostAchievedAchievement(name[0], percent[0], achieved[0]));
        while (index != -1) {
            // Feeds the previous cursor back in; -1 ends the walk, and that last call's outputs
            // are not added.
            index = nativeGetNextMostAchievedAchievementInfo(index, name, percent, achieved);

            if (index != -1) {
                list.add(new MostAchievedAchievement(name[0], percent[0], achieved[0]));
            }
        }

        // For example, cursors 4, 7, then -1 yield an array of two entries in native order.
        return list.toArray(new MostAchievedAchievement[0]);
    }

    public void requestGlobalStats(int historyDays) {
        nativeRequestGlobalStats(historyDays);
    }

    /**
     * Global stats must first be delivered through onGlobalStatsReceived; otherwise the read fails
     * and this throws.
     */
    public long getGlobalStatL(String name) {
        long[] returnValue = new long[1];
        if (!nativeGetGlobalStat(name, returnValue)) {
            throw new SteamException("Could not get global stat data");
        }
        return returnValue[0];
    }

    public double getGlobalStatD(String name) {
        double[] returnValue = new double[1];
        if (!nativeGetGlobalStat(name, returnValue)) {
            throw new SteamException("Could not get global stat data");
        }
        return returnValue[0];
    }

    public int getGlobalStatHistory(String name, LongBuffer data) {
        // The native side writes into the buffer's memory directly, which a heap buffer does not
        // expose.
        if (!data.isDirect()) {
            throw new IllegalArgumentException("data has to be a direct buffer!");
        }
        // The limit, not the capacity or remaining space, is passed as the room available, and
        // writing starts at index 0 regardless of position.
        int returnValue = nativeGetGlobalStatHistoryL(name, data, data.limit());
        // Shrinks the limit to the count written. For example, limit 60 with 30 days returned
        // leaves limit 30. Reset the limit before reusing the buffer, or the next call offers only
        // 30 slots. A negative count makes limit() throw IllegalArgumentException.
        data.limit(returnValue);
        return returnValue;
    }

    public int getGlobalStatHistory(String name, DoubleBuffer data) {
        if (!data.isDirect()) {
            throw new IllegalArgumentException("data has to be a direct buffer!");
        }
        // Same contract as the LongBuffer overload: the limit is the room offered and is replaced
        // by the count written.
        int returnValue = nativeGetGlobalStatHistoryD(name, data, data.limit());
        data.limit(returnValue);
        return returnValue;
    }

    @Override
    protected native long registerNativeCallbackAdapter(Object adapter);

    @Override
    protected native void unregisterNativeCallbackAdapter(long pointer);

    private native boolean nativeRequestCurrentStats();

    private native boolean nativeGetStat(String name, int[] value);

    private native boolean nativeGetStat(String name, float[] value);

    private native boolean nativeSetStat(String name, int value);

    private native boolean nativeSetStat(String name, float value);

    private native boolean nativeUpdateAvgRateStat(String name, float countThisSession, double sessionLength);

    private native boolean nativeGetAchievement(String name, boolean[] achieved);

    private native boolean nativeSetAchievement(String name);

    private native boolean nativeClearAchievement(String name);

    private native boolean nativeGetAchievementAndUnlockTime(String name, boolean[] achieved, int[] unlockTime);

    private native boolean nativeStoreStats();

    private native int nativeGetAchievementIcon(String achievementName);

    private native String nativeGetAchievementDisplayAttribute(String name, String key);

    private native boolean nativeIndicateAchievementProgress(String name, int currentProgress, int maxProgress);

    private native int nativeGetNumAchievements();

    private native String nativeGetAchievementName(int achievementId);

    private native long nativeRequestUserStats(long steamUser);

    private native boolean nativeGetUserStat(long steamUser, String name, int[] value);

    private native boolean nativeGetUserStat(long steamUser, String name, float[] value);

    private native boolean nativeGetUserAchievement(long steamUser, String name, boolean[] achieved);

    private native boolean nativeGetUserAchievementAndUnlockTime(long steamUser, String name, boolean[] achieved,
                                                                 int[] unlockTime);

    private native boolean nativeResetAllStats(boolean achievementsToo);

    private native long nativeFindOrCreateLeaderboard(String name, byte sortMethod, byte displayType);

    private native long nativeFindLeaderboard(String name);

    private native String nativeGetLeaderboardName(long leaderboard);

    private native int nativeGetLeaderboardEntryCount(long leaderboard);

    private native byte nativeGetLeaderboardSortMethod(long leaderboard);

    private native byte nativeGetLeaderboardDisplayType(long leaderboard);

    private native long nativeDownloadLeaderboardEntries(long leaderboard, byte dataRequest, int startRange,
                                                         int endRange);

    private native long nativeDownloadLeaderboardEntriesForUsers(long leaderboard, long[] users, int userCount);

    private native boolean nativeGetDownloadedLeaderboardEntry(long leaderboardEntries, int index,
                                                               LeaderboardEntry[] leaderboardEntry, int[] details,
                                                               int maxDetails);

    private native long nativeUploadLeaderboardScore(long leaderboard, byte uploadScoreMethod, int score,
                                                     int[] scoreDetails, int detailsCount);

    private native long nativeAttachLeaderboardUgc(long leaderboard, long ugcHandle);

    private native long nativeGetNumberOfCurrentPlayers();

    private native long nativeRequestGlobalAchievementPercentage();

    private native int nativeGetMostAchievedAchievementInfo(String[] name, float[] percent, boolean[] achieved);

    private native int nativeGetNextMostAchievedAchievementInfo(int index, String[] name, float[] percent,
                                                                boolean[] achieved);

    private native long nativeRequestGlobalStats(int historyDays);

    private native boolean nativeGetGlobalStat(String name, long[] returnValue);

    private native boolean nativeGetGlobalStat(String name, double[] returnValue);

    private native int nativeGetGlobalStatHistoryL(String name, LongBuffer data, int dataLimit);

    private native int nativeGetGlobalStatHistoryD(String name, DoubleBuffer data, int dataLimit);
}
