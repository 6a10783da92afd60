package com.alrovel.framework.serialize.progress;

/**
 * A place save games are stored in, e.g. a cloud storage or a local file.
 *
 * @param <T> the type of the game data
 * @param <K> the type of the save game name
 */
public interface SaveGameStorageProvider<T, K> {

    /**
     * @return the save game stored for the slot and name, or null if there is none
     */
    SaveGame<T> loadSaveGame(int slot, K name);

    /**
     * @return true if the save game was written
     */
    boolean writeSaveGame(int slot, SaveGame<T> saveGame, K name);

    /**
     * @param saveGame the cached save game, may be null
     * @return true if the save game was deleted
     */
    boolean deleteSaveGame(int slot, SaveGame<T> saveGame, K name);

    boolean existsSaveGame(int slot, K name);
}
