/*
 * Turns gameplay events reported by other code into achievement and user-stat updates through
 * Game.halfway. The only state kept between calls is a per-turn kill count keyed by the killing
 * unit; resetNewTurnEventData clears it, and onDamageReceived reads it for the double-kill and
 * killing-spree checks, so a new turn must reset it before its kills are counted. Map checks
 * compare exact map file names. In the home base, onLevelStarted replays onTeamMemberAdded for
 * every current team member, so team achievements are granted for members who are already present.
 */
package com.alrovel.halfway.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.steam.Achievement;
import com.alrovel.halfway.steam.UserStat;

/**
 * Handles tracking of various game-ish events and additional data for such.
 */
public class GameEventTracker {

    /**
     * Maps each human-faction killer to the number of kills it made this turn; an initial capacity
     * of 16 is also the size it shrinks back to on each reset.
     */
    private ObjectIntMap<Unit> unitsKilledThisTurn = new ObjectIntMap<Unit>(16);

    private boolean isFirstMap(String name) {
        return name.equals("01_WakeUpCall_a.hmap");
    }

    private boolean isEndBossDefeatedMap(String name) {
        return name.equals("11_ToTheEscapePots.hmap");
    }

    private boolean isLastMap(String name) {
        return name.equals("12_stillAlive.hmap");
    }

    public void resetTurnBasedEventData() {
    }

    public void resetNewTurnEventData() {
        // Empties the counts and shrinks the map back to capacity 16, so kills from the previous
        // turn no longer count toward any threshold.
        unitsKilledThisTurn.clear(16);
    }

    public void onCombatFinished() {
        Game.halfway.achievements().fulfill(Achievement.FIRST_STRIKE);

        // Last man standing logic
        int countAlive = 0;
        Array<Unit> teamMembers = Game.progress.getSquad().getMembers();
        for (Unit unit : teamMembers) if (unit.alive) countAlive++;
        // Requires a squad of at least three, of which exactly one member is alive when combat
        // ends.
        if (teamMembers.size > 2 && countAlive == 1) {
            Game.halfway.achievements().fulfill(Achievement.COMBAT_LAST_MAN_STANDING);
        }
    }

    public void onDamageReceived(Unit receiver, int amount, Unit source) {
        if (source == null) return;
        if (source.faction != Unit.Faction.Human) return;
        // Only a blow that kills counts: the damage must be at least the receiver's current
        // health. Non-human or missing sources are ignored.
        if (amount < receiver.getCurrentHealth()) return;

        // Kills by this source this turn, including this one
        int countTotal = 1 + unitsKilledThisTurn.getAndIncrement(source, 0, 1);

        // Two kills in a turn
        if (countTotal >= 2) {
            Game.halfway.achievements().fulfill(Achievement.COMBAT_DOUBLEKILL);
        }

        // One-shot
        if (receiver.getCurrentHealth() >= receiver.health) {
            int distance = AIHelper.getDistanceInTiles(source.tileX, source.tileY, receiver.tileX, receiver.tileY);
            if (distance > 1) {
                Game.halfway.achievements().fulfill(Achievement.COMBAT_ONESHOT);
            }
        }

        // Killing spree
        int countAllTimeInTurn = 0;
        // Sums the kills of all human units this turn, the current one included; two units with
        // two kills each reach the threshold of 4.
        for (ObjectIntMap.Entry<Unit> e : unitsKilledThisTurn.entries()) {
            countAllTimeInTurn += e.value;
        }
        if (countAllTimeInTurn >= 4) {
            Game.halfway.achievements().fulfill(Achievement.COMBAT_KILLINGSPREE);
        }

        // Killed 500 enemies
        Game.halfway.achievements().progress(Achievement.COMBAT_500KILLS, 1, UserStat.SetMode.ADD);

        // Killed 100/20 enemies
        float totalKills = UserStat.COMBAT_KILLS.progress();
        // The achieved checks stop these from being fulfilled again on every later kill once the
        // stat passes each threshold.
        if (totalKills >= 0.2f && !Game.halfway.achievements().achieved(Achievement.COMBAT_100KILLS)) {
            Game.halfway.achievements().fulfill(Achievement.COMBAT_100KILLS);
        }
        if (totalKills >= 0.04f && !Game.halfway.achievements().achieved(Achievement.COMBAT_20KILLS)) {
            Game.halfway.achievements().fulfill(Achievement.COMBAT_20KILLS);
        }
    }

    public void onDialogueStateSkipped() {
        // Skipping a dialogue sets the listen counter back to zero.
        Game.halfway.userStats().update(UserStat.DIALOGUE_LISTEN_COUNT, 0, UserStat.SetMode.SET);
    }

    public void onDialogueFinished() {
        Game.halfway.achievements().progress(Achievement.DIALOGUE_CAREFUL_LISTENER, 1, UserStat.SetMode.ADD);
    }

    public void onFullBackpack(Unit unit) {
        int countFullBackpack = 0;
        // Counts every unit in the world with a full backpack, not only the unit passed in; three
        // or more grants the achievement.
        for (Unit u : Game.world.getUnits()) {
            if (u.backpack.isFull()) countFullBackpack++;
        }

        if (countFullBackpack >= 3) {
            Game.halfway.achievements().fulfill(Achievement.LOOT_FULL_BACKPACKS);
        }
    }

    public void onFullGlobalInventory() {
        Game.halfway.achievements().fulfill(Achievement.LOOT_HOARDER);
    }

    public void onLevelStarted(String mapName) {
        // Cake easter egg
        if (mapName.equals("theCakeIsALie.hmap")) {
            Game.halfway.achievements().fulfill(Achievement.THE_CAKE_IS_A_LIE);
        }
        // End boss defeated
        else if (isEndBossDefeatedMap(mapName)) {
            Game.halfway.achievements().fulfill(Achievement.GAME_COMPLETED);
        }
        // Game completed
        else if (isLastMap(mapName)) {
            Game.halfway.achievements().fulfill(Achievement.GAME_COMPLETED);
        }

        // Check for partial/filled team
        if (Game.data.isInHomebase && Game.progress != null) {
            Team team = Game.progress.getTeam();
            for (Unit unit : team.getMembers()) {
                onTeamMemberAdded(team, unit);
            }
        }
    }

    public void onContainerEmptied() {
        Game.halfway.achievements().progress(Achievement.CONTAINER_EMPTIED_50, 1, UserStat.SetMode.ADD);
    }

    public void onLootRecycled(int amount) {
        Game.halfway.achievements().progress(Achievement.LOOT_CONSERVATIONIST, amount, UserStat.SetMode.ADD);
    }

    public void onLevelCompleted(String mapName, float elapsedTime) {
        // Completing the first map sets the level count to 1 and the optional-level count to 0
        // instead of adding; later maps add one each.
        if (isFirstMap(mapName)) {
            Game.halfway.userStats().update(UserStat.GAME_LEVELS_COMPLETED, 1, UserStat.SetMode.SET);
            Game.halfway.userStats().update(UserStat.GAME_OPTIONAL_LEVELS_COMPLETED, 0, UserStat.SetMode.SET);
        }
        else {
            Game.halfway.userStats().update(UserStat.GAME_LEVELS_COMPLETED, 1, UserStat.SetMode.ADD);
        }
        // Elapsed time is divided by 60 before being added, so 90 seconds adds 1.5 minutes.
        Game.halfway.userStats().update(UserStat.TOTAL_GAME_TIME_MINUTES, elapsedTime / 60f, UserStat.SetMode.ADD);
    }

    public void onOptionalLevelCompleted(String levelName, int previousCount) {
        Game.halfway.achievements().progress(Achievement.GAME_ALL_OPTIONAL_LEVELS_COMPLETED, 1, UserStat.SetMode.ADD);
        Game.halfway.achievements().fulfill(Achievement.GAME_ONE_OPTIONAL_LEVEL_COMPLETED);
    }

    public void onTeamMemberAdded(Team team, Unit unit) {
        // Matches by substring of the unit set name, and only the first matching name grants its
        // achievement.
        if (unit.unitSetName.contains("lindaCarter")) {
            Game.halfway.achievements().fulfill(Achievement.TEAM_JOINED_1);
        }
        else if (unit.unitSetName.contains("samuelLankford")) {
            Game.halfway.achievements().fulfill(Achievement.TEAM_JOINED_2);
        }
        else if (unit.unitSetName.contains("joshConnor")) {
            Game.halfway.achievements().fulfill(Achievement.TEAM_JOINED_3);
        }
        else if (unit.unitSetName.contains("rudolphSchaffer")) {
            Game.halfway.achievements().fulfill(Achievement.TEAM_JOINED_4);
        }
        else if (unit.unitSetName.contains("ginaNia")) {
            Game.halfway.achievements().fulfill(Achievement.TEAM_JOINED_5);
        }
        else if (unit.unitSetName.contains("subject13")) {
            Game.halfway.achievements().fulfill(Achievement.TEAM_JOINED_6);
        }
        else if (unit.unitSetName.contains("jennaWallace")) {
            Game.halfway.achievements().fulfill(Achievement.TEAM_JOINED_7);
        }

        // Only exact team sizes of 5 or 8 trigger these; a team that grows from 4 to 6 through
        // other paths never reaches the 5 check.
        switch (team.getMembers().size) {
            case 5:
                Game.halfway.achievements().fulfill(Achievement.TEAM_FULL_HOUSE); break;
            case 8:
                Game.halfway.achievements().fulfill(Achievement.TEAM_LUCKY_EIGHT); break;
        }
    }
}
