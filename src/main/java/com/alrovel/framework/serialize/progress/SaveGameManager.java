package com.alrovel.framework.serialize.progress;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Keeps the save games of a number of slots, one per slot and name, and loads, writes and deletes
 * them through its storage providers. Providers are asked in the order they were set.
 *
 * @param <T> the type of the game data
 * @param <K> the type of the save game name
 */
public class SaveGameManager<T, K> {

    private final SaveGameStorageProvider<T, K>[] providers;
    private final ObjectMap<K, SaveGame<T>>[] saveGames;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SaveGameManager(int numSlots, int numProviders) {
        providers = new SaveGameStorageProvider[numProviders];
        saveGames = new ObjectMap[numSlots];
        for (int i = 0; i < numSlots; ++i) {
            saveGames[i] = new ObjectMap<>();
        }
    }

    /**
     * @param providers as many providers as given to the constructor, in the order they are asked
     *                  when loading
     */
    @SafeVarargs
    public final void setStorageProviders(SaveGameStorageProvider<T, K>... providers) {
        System.arraycopy(providers, 0, this.providers, 0, providers.length);
    }

    /**
     * Loads the save game from the first provider that has one with game data.
     *
     * @return true if a save game was loaded, otherwise false and nothing is cached for the slot
     * and name
     */
    public boolean loadSaveGame(int slot, K name) {
        for (SaveGameStorageProvider<T, K> provider : providers) {
            SaveGame<T> saveGame = provider.loadSaveGame(slot, name);
            if (saveGame != null && saveGame.hasGameData()) {
                saveGames[slot].put(name, saveGame);
                return true;
            }
        }
        saveGames[slot].remove(name);
        return false;
    }

    /**
     * @return the game data of the cached save game, or null if there is none
     */
    public T getSaveGameData(int slot, K name) {
        SaveGame<T> saveGame = saveGames[slot].get(name);
        return saveGame == null ? null : saveGame.getGameData();
    }

    /**
     * Caches a new save game of the given class holding the data. Nothing is written yet.
     *
     * @param cls the save game class, instantiated by its no-argument constructor
     * @return false if the save game could not be instantiated
     */
    public boolean setSaveGameData(int slot, T data, Class<? extends SaveGame<T>> cls, K name) {
        SaveGame<T> saveGame;
        try {
            saveGame = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return false;
        }
        saveGame.setGameData(data);
        saveGames[slot].put(name, saveGame);
        return true;
    }

    /**
     * Writes the cached save game to every provider. Providers may refuse to write it.
     */
    public void writeSaveGame(int slot, K name) {
        SaveGame<T> saveGame = saveGames[slot].get(name);
        if (saveGame == null) {
            return;
        }
        for (SaveGameStorageProvider<T, K> provider : providers) {
            provider.writeSaveGame(slot, saveGame, name);
        }
    }

    /**
     * @return true if any provider has a save game for the slot and name
     */
    public boolean existsSaveGame(int slot, K name) {
        for (SaveGameStorageProvider<T, K> provider : providers) {
            if (provider.existsSaveGame(slot, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the save game from every provider and forgets the cached one.
     */
    public void clearSaveGame(int slot, K name) {
        SaveGame<T> saveGame = saveGames[slot].remove(name);
        for (SaveGameStorageProvider<T, K> provider : providers) {
            provider.deleteSaveGame(slot, saveGame, name);
        }
    }
}
