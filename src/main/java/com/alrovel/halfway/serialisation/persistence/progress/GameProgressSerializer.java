/*
 * Converts GameProgress to and from one JSON object. Nested team, backpack and statistics values
 * go through whatever serializers the Json instance has registered. The squad is stored as a list
 * of unit full names, and reading rebuilds it by looking each name up in the team read just before
 * it. Several keys fall back to defaults when absent, so files lacking them still load.
 */
package com.alrovel.halfway.serialisation.persistence.progress;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.GameProgress;
import com.alrovel.halfway.game.GameStatistics;
import com.alrovel.halfway.game.Squad;
import com.alrovel.halfway.game.Team;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.objects.Unit;

public class GameProgressSerializer implements Json.Serializer<GameProgress> {

    @Override
    public void write(Json json, GameProgress gameProgress, Class type) {

        json.writeObjectStart();
        // Fixed version string; reading stores it in gameVersion, or OLD when the file has none.
        json.writeValue("version", "1.2.14");
        json.writeValue("randomSeed", gameProgress.getRandomSeed());
        json.writeValue("currentMap", gameProgress.getCurrentMap());
        json.writeValue("currentHomebase", gameProgress.getCurrentHomebaseName());
        json.writeValue("currentMenuMap", gameProgress.getCurrentMenuMap());
        json.writeValue("recycledEnergy", gameProgress.recycledEnergy);
        json.writeValue("team", gameProgress.getTeam());
        // Squad members are written by full name only; the units themselves are stored inside the
        // team.
        Array<String> squadNames = new Array<>();
        for (Unit unit : gameProgress.getSquad().getMembers()) {
            squadNames.add(unit.fullName);
        }
        json.writeValue("squad", squadNames, Array.class, String.class);
        json.writeValue("unlockedIds", gameProgress.getUnlockedIds(), Array.class, String.class);
        json.writeValue("availableIds", gameProgress.getAvailableIds(), Array.class, String.class);
        json.writeValue("completedOptionals", gameProgress.getCompletedOptionals(), Array.class, String.class);
        json.writeValue("mapSeedOrder", gameProgress.getMapSeedOrder(), Array.class, String.class);
        json.writeValue("vault", gameProgress.getGlobalBackpack());
        json.writeValue("gameStatistics", gameProgress.statistics);
        json.writeValue("activeMods", gameProgress.getActiveMods(), Array.class, String.class);

        json.writeObjectEnd();
    }

    @Override
    public GameProgress read(Json json, JsonValue jsonData, Class type) {

        GameProgress gameProgress = new GameProgress();

        gameProgress.gameVersion = json.readValue("version", String.class, "OLD", jsonData);

        // -1 stands for a missing seed; only a present seed other than -1 replaces the seed a new
        // GameProgress starts with.
        int randomSeed = json.readValue("randomSeed", Integer.class, -1, jsonData);
        if (randomSeed != -1) {
            gameProgress.setRandomSeed(json.readValue("randomSeed", Integer.class, jsonData));
        }

        // Recycled energy defaults to 0 and the menu map to menuMap01.hmap.
        gameProgress.recycledEnergy = json.readValue("recycledEnergy", Integer.class, 0, jsonData);

        gameProgress.setCurrentMenuMap(json.readValue("currentMenuMap", String.class, "menuMap01.hmap", jsonData));
        gameProgress.setCurrentMap(json.readValue("currentMap", String.class, jsonData));
        // The team must be set before the squad loop, which resolves each saved name through
        // getTeam().getMemberByName.
        gameProgress.setTeam(json.readValue("team", Team.class, jsonData));

        Array<String> squadNames = json.readValue("squad", Array.class, String.class, jsonData);

        Squad squad = new Squad();
        for (String name : squadNames) {
            squad.addMember(gameProgress.getTeam().getMemberByName(name));
        }

        gameProgress.setSquad(squad);

        gameProgress.setUnlockedIds(json.readValue("unlockedIds", Array.class, String.class, jsonData));
        gameProgress.setAvailableIds(json.readValue("availableIds", Array.class, String.class, jsonData));
        gameProgress.setCompletedOptionals(json.readValue("completedOptionals", Array.class, String.class, jsonData));
        // When their keys are absent, mapSeedOrder falls back to an empty Array, the vault to a
        // new Backpack(16) and the statistics to a new GameStatistics.
        gameProgress.setMapSeedOrder(json.readValue("mapSeedOrder", Array.class, String.class, new Array<>(), jsonData));

        gameProgress.setCurrentHomebaseName(json.readValue("currentHomebase", String.class, jsonData));

        gameProgress.setGlobalBackpack(json.readValue("vault", Backpack.class, new Backpack(16), jsonData));

        gameProgress.statistics = json.readValue("gameStatistics", GameStatistics.class, new GameStatistics(), jsonData);

        gameProgress.setActiveMods(json.readValue("activeMods", Array.class, String.class, jsonData));

        return gameProgress;
    }
}
