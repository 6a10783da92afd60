/*
 * Lists the achievements, each paired with its Steam API name and an optional progress stat. NONE
 * has a null API name; lookup returns it when nothing matches. An achievement tied to a real stat
 * only moves forward through AchievementsImpl.progress. Every other achievement is unlocked
 * directly through fulfill.
 */
package com.alrovel.halfway.steam;

public enum Achievement {

    /**
     * Sentinel value: it has no API name and no stat, and getBySteamApiName returns it when no
     * name matches.
     */
    NONE(null, UserStat.NONE),

    // general
    FIRST_STRIKE("FIRST_STRIKE", UserStat.NONE),

    GAME_COMPLETED("HW_GAME_COMPLETED", UserStat.NONE),
    GAME_ONE_OPTIONAL_LEVEL_COMPLETED("HW_GAME_SIDEQUEST_BOB", UserStat.NONE),
    /**
     * Five entries carry a real UserStat (this one, COMBAT_500KILLS, DIALOGUE_CAREFUL_LISTENER,
     * LOOT_CONSERVATIONIST, CONTAINER_EMPTIED_50); the rest use NONE.
     */
    GAME_ALL_OPTIONAL_LEVELS_COMPLETED("HW_GAME_SIDEQUEST_HERO", UserStat.GAME_OPTIONAL_LEVELS_COMPLETED),


    // combat
    COMBAT_ONESHOT("HW_COMBAT_ONESHOT", UserStat.NONE),
    COMBAT_DOUBLEKILL("HW_COMBAT_DOUBLEKILL", UserStat.NONE),
    COMBAT_KILLINGSPREE("HW_COMBAT_KILLINGSPREE", UserStat.NONE),
    COMBAT_LAST_MAN_STANDING("HW_COMBAT_LAST_MAN_STANDING", UserStat.NONE),
    COMBAT_20KILLS("HW_COMBAT_20KILLS", UserStat.NONE),
    COMBAT_100KILLS("HW_COMBAT_100KILLS", UserStat.NONE),
    COMBAT_500KILLS("HW_COMBAT_500KILLS", UserStat.COMBAT_KILLS),


    // dialogue
    DIALOGUE_CAREFUL_LISTENER("HW_DIALOGUE_CAREFUL_LISTENER", UserStat.DIALOGUE_LISTEN_COUNT),


    // loot
    LOOT_FULL_BACKPACKS("HW_LOOT_FULL_BACKPACKS", UserStat.NONE),
    LOOT_HOARDER("HW_LOOT_HOARDER", UserStat.NONE),
    LOOT_CONSERVATIONIST("HW_LOOT_CONSERVATIONIST", UserStat.RECYCLED_ENERGY),


    // containers
    CONTAINER_EMPTIED_10("HW_CONTAINER_EMPTIED_10", UserStat.NONE),
    CONTAINER_EMPTIED_50("HW_CONTAINER_EMPTIED_50", UserStat.CONTAINER_EMPTIED_COUNT),


    THE_CAKE_IS_A_LIE("HW_THE_CAKE_IS_A_LIE", UserStat.NONE),


    // team
    TEAM_JOINED_1("HW_TEAM_JOINED_1", UserStat.NONE),
    TEAM_JOINED_2("HW_TEAM_JOINED_2", UserStat.NONE),
    TEAM_JOINED_3("HW_TEAM_JOINED_3", UserStat.NONE),
    TEAM_JOINED_4("HW_TEAM_JOINED_4", UserStat.NONE),
    TEAM_JOINED_5("HW_TEAM_JOINED_5", UserStat.NONE),
    TEAM_JOINED_6("HW_TEAM_JOINED_6", UserStat.NONE),
    TEAM_JOINED_7("HW_TEAM_JOINED_7", UserStat.NONE),
    TEAM_FULL_HOUSE("HW_TEAM_FULL_HOUSE", UserStat.NONE),
    TEAM_LUCKY_EIGHT("HW_TEAM_LUCKY_EIGHT", UserStat.NONE);


    private String steamApiName;
    private UserStat progressStat;


    Achievement(String steamApiName, UserStat progressStat) {
        this.steamApiName = steamApiName;
        this.progressStat = progressStat;
    }


    /**
     * Package-private, so only classes in this package hand the raw name to Steam.
     */
    String steamApiName() {
        return steamApiName;
    }


    /**
     * AchievementsImpl checks this to decide whether fulfill or progress accepts the achievement.
     */
    public boolean tracksProgress() {
        return progressStat != UserStat.NONE;
    }


    public UserStat progressStat() {
        return progressStat;
    }


    /**
     * Linear, case-sensitive search; a null or unknown name matches nothing and returns NONE.
     */
    public static Achievement getBySteamApiName(String apiName) {
        // NONE has no api name, so skip null names
        for (Achievement a : Achievement.values())
            if (a.steamApiName != null && a.steamApiName.equals(apiName))
                return a;

        return NONE;
    }
}
