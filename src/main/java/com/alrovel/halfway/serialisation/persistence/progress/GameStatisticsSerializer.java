/*
 * Writes GameStatistics as a type-tagged JSON object holding two string-keyed maps, play times as
 * floats and replay numbers as integers. Reading passes Float and Integer as element types to
 * readValue, so the map values come back as those boxed types in a new GameStatistics.
 */
package com.alrovel.halfway.serialisation.persistence.progress;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.game.GameStatistics;

public class GameStatisticsSerializer implements Json.Serializer<GameStatistics> {

    @Override
    public void write(Json json, GameStatistics gameStatistics, Class type) {
        json.writeObjectStart();
        // Recorded under the GameStatistics class tag that the handler registers.
        json.writeType(GameStatistics.class);
        json.writeValue("levelPlayTimes", gameStatistics.getLevelPlayTimes());
        json.writeValue("levelReplayNumber", gameStatistics.getLevelReplayNumber());
        json.writeObjectEnd();
    }

    @Override
    public GameStatistics read(Json json, JsonValue jsonData, Class type) {
        GameStatistics gameStatistics = new GameStatistics();

        ObjectMap<String, Float> levelPlayTimes = json.readValue("levelPlayTimes", ObjectMap.class, Float.class, jsonData);
        gameStatistics.setLevelPlayTimes(levelPlayTimes);

        ObjectMap<String, Integer> levelReplayNumber = json.readValue("levelReplayNumber", ObjectMap.class, Integer.class, jsonData);
        gameStatistics.setLevelReplayNumber(levelReplayNumber);


        return gameStatistics;
    }
}
