package com.alrovel.framework.serialize.progress;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Wraps the game data of one save game. It is written as an object holding the data's unique id
 * and the data itself, the data being (de)serialized as {@link #getGameDataClass()}.
 *
 * @param <T> the type of the game data
 */
public abstract class SaveGame<T> implements Json.Serializable {

    private T gameData;

    /**
     * Creates an empty save game. Subclasses need a no-argument constructor for {@link Json} and
     * {@link SaveGameManager#setSaveGameData}.
     */
    protected SaveGame() {
    }

    protected SaveGame(T gameData) {
        this.gameData = gameData;
    }

    /**
     * @return the class the game data is written and read as
     */
    protected abstract Class<T> getGameDataClass();

    /**
     * @return an id identifying the given game data, written along with it
     */
    protected abstract int getUniqueId(T gameData);

    /**
     * @return false if there is no game data, e.g. when the JSON read had no save game wrapper
     */
    public boolean hasGameData() {
        return gameData != null;
    }

    public T getGameData() {
        return gameData;
    }

    void setGameData(T gameData) {
        this.gameData = gameData;
    }

    @Override
    public void write(Json json) {
        if (gameData != null) {
            json.writeValue("uniqueId", getUniqueId(gameData));
            json.writeValue("gameData", gameData, getGameDataClass());
        }
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // A missing "gameData" entry reads as null, so hasGameData() is false afterwards.
        gameData = json.readValue("gameData", getGameDataClass(), jsonData);
    }
}
