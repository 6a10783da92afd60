/*
 * Persists GameProgress objects in numbered save slots through a SaveGameManager holding three
 * storage providers. The first provider uses a remote store reached through
 * Game.halfway.remoteStorage(). The second uses JSON files under the external-storage folder
 * .halfway, and the third uses a location resolved by FileRedirector that is read but never
 * written. The constructor first builds one Json instance with custom serializers and class tags,
 * and the providers parse and produce save text with it. A single static instance created when the
 * class loads backs the static methods, which share a current slot and use two save names: general
 * progress and a homebase copy. checkForGameProgress picks the slot at startup and copies what it
 * finds into Game.progress.
 */
package com.alrovel.halfway.serialisation.persistence.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.alrovel.framework.serialize.progress.SaveGame;
import com.alrovel.framework.serialize.progress.SaveGameManager;
import com.alrovel.framework.serialize.progress.SaveGameStorageProvider;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameProgress;
import com.alrovel.halfway.game.GameStatistics;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.item.UsableItem;
import com.alrovel.halfway.game.suit.Suit;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.Backpack;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.serialisation.map.objects.GrenadeSerializer;
import com.alrovel.halfway.serialisation.map.objects.ItemSerializer;
import com.alrovel.halfway.serialisation.map.objects.SuitSerializer;
import com.alrovel.halfway.serialisation.map.objects.UsableItemSerializer;
import com.alrovel.halfway.serialisation.persistence.BackpackSerializer;
import com.alrovel.halfway.utils.FileRedirector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

@SuppressWarnings("unused")
public class GameProgressHandler {

    /**
     * Number of slots the manager is sized for; checkForGameProgress scans slots 0 to
     * NUM_SAVE_SLOTS - 1, that is 0 to 5.
     */
    public static final int NUM_SAVE_SLOTS = 6;
    /**
     * Matches the three providers passed to setStorageProviders in the constructor.
     */
    private static final int NUM_SAVE_PROVIDERS = 3;

    /**
     * Save name for general progress; each provider combines it with a slot to build its own file
     * path.
     */
    private static final String PROGRESS_FILE_NAME = "halfwayProgress";
    /**
     * Save name for the homebase copy, which saveGameProgress writes only while
     * Game.data.isInHomebase is true.
     */
    private static final String PROGRESS_HB_FILE_NAME = "halfwayHBProgress";

    /**
     * SaveGame wrapper for GameProgress; the no-argument constructor lets Json instantiate it when
     * reading, and the other one wraps progress that already exists.
     */
    public static class GameProgressSaveGame extends SaveGame<GameProgress> {

        @SuppressWarnings("unchecked")
        @Override
        protected Class<GameProgress> getGameDataClass() {
            return GameProgress.class;
        }

        @Override
        protected int getUniqueId(GameProgress gameData) {
            // The progress's random seed serves as the identity of the save.
            return gameData.getRandomSeed();
        }

        public GameProgressSaveGame() {
            super();
        }

        public GameProgressSaveGame(GameProgress gameProgress) {
            super(gameProgress);
        }
    }

    /**
     * Fixes the provider's generic arguments so the three anonymous providers below can be written
     * against one named type.
     */
    private abstract static class GameProgressStorageProvider implements SaveGameStorageProvider<GameProgress, String> {
    }

    private final SaveGameManager<GameProgress, String> saveGameManager;
    /**
     * Built once in the constructor and shared by every provider's reads, plus the writes of the
     * first two providers.
     */
    private final Json saveGameJson;

    public GameProgressHandler() {
        saveGameJson = setupSaveGameJson();
        saveGameManager = new SaveGameManager<>(NUM_SAVE_SLOTS, NUM_SAVE_PROVIDERS);
        saveGameManager.setStorageProviders(
                new GameProgressStorageProvider() { // Steam cloud save
                    @Override
                    public SaveGame<GameProgress> loadSaveGame(int gameSlot, String saveTypeName) {
                        // A null reader means the remote file could not be read, and the load ends
                        // with null.
                        Reader reader = Game.halfway.remoteStorage().readFile(
                                resolveFilePath(gameSlot, saveTypeName)
                        );
                        if (reader == null) {
                            if (Game.startedFromSteam) {
                            }
                            return null;
                        }
                        // First attempt parses the wrapped format, a serialized
                        // GameProgressSaveGame.
                        GameProgressSaveGame saveGameObject = saveGameJson.fromJson(GameProgressSaveGame.class, reader);
                        // If the text parses without wrapped game data, it is treated as a bare
                        // GameProgress. The file is opened again because the first reader has
                        // already been consumed, and the result is wrapped so the caller gets a
                        // SaveGame in either format.
                        if (saveGameObject == null || !saveGameObject.hasGameData()) {
                            reader = Game.halfway.remoteStorage().readFile(
                                    resolveFilePath(gameSlot, saveTypeName)
                            );
                            if (reader == null) {
                                if (Game.startedFromSteam) {
                                }
                                return null;
                            }
                            GameProgress gameProgress = saveGameJson.fromJson(GameProgress.class, reader);
                            if (gameProgress == null) {
                                return null;
                            }
                            saveGameObject = new GameProgressSaveGame(gameProgress);
                        }
                        return saveGameObject;
                    }

                    @Override
                    public boolean writeSaveGame(int gameSlot, SaveGame<GameProgress> saveGame, String saveTypeName) {
                        String jsonString = saveGameJson.toJson(saveGame);
                        // Pretty printing uses a single-line width of 16384 columns; a false
                        // result from writeFile is passed back as a failed write.
                        String prettified = saveGameJson.prettyPrint(jsonString, 16384);
                        String filePath = resolveFilePath(gameSlot, saveTypeName);
                        if (!Game.halfway.remoteStorage().writeFile(filePath, prettified)) {
                            if (Game.startedFromSteam) {
                            }
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public boolean deleteSaveGame(int gameSlot, SaveGame<GameProgress> saveGame, String saveTypeName) {
                        String filePath = resolveFilePath(gameSlot, saveTypeName);
                        // Returns false when Game.startedFromSteam is not set or the file is
                        // missing; only otherwise does the result come from deleteFile.
                        if (Game.startedFromSteam) {
                            if (Game.halfway.remoteStorage().exists(filePath)) {
                                return Game.halfway.remoteStorage().deleteFile(filePath);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean existsSaveGame(int gameSlot, String saveTypeName) {
                        // Without the Game.startedFromSteam flag the remote store always reports
                        // that no save exists.
                        if (Game.startedFromSteam) {
                            return Game.halfway.remoteStorage().exists(resolveFilePath(gameSlot, saveTypeName));
                        }
                        return false;
                    }

                    String resolveFilePath(int gameSlot, String saveTypeName) {
                        // Slot 0 gets no number: save name halfwayProgress gives
                        // .halfwayProgress.remote for slot 0 and .halfwayProgress3.remote for slot
                        // 3.
                        return "." + saveTypeName + (gameSlot > 0 ? gameSlot : "") + ".remote";
                    }
                },
                new GameProgressStorageProvider() { // local save location in external storage
                    @Override
                    public SaveGame<GameProgress> loadSaveGame(int gameSlot, String saveTypeName) {
                        // A missing file means there is no save here; an existing file is parsed
                        // only in the wrapped format, with no bare-GameProgress fallback.
                        FileHandle file = Gdx.files.external(resolveFilePath(gameSlot, saveTypeName));
                        if (!file.exists()) {
                            return null;
                        }
                        BufferedReader reader = new BufferedReader(new InputStreamReader(file.read()));
                        return saveGameJson.fromJson(GameProgressSaveGame.class, reader);

                    }

                    @Override
                    public boolean writeSaveGame(int gameSlot, SaveGame<GameProgress> saveGame, String saveTypeName) {
                        String jsonString = saveGameJson.toJson(saveGame);
                        String prettified = saveGameJson.prettyPrint(jsonString, 16384);
                        try {

                            String filePath = resolveFilePath(gameSlot, saveTypeName);
                            FileHandle file = Gdx.files.external(filePath);
                            // Parent folders are created on first write; a failed mkdirs returns
                            // false before any file is opened.
                            File directory = file.file().getParentFile();
                            if (!directory.exists()) {
                                if (!directory.mkdirs()) {
                                    return false;
                                }
                            }
                            // try-with-resources closes and flushes the writer; an IOException
                            // from opening, writing or closing is printed and turns into false.
                            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file.file()))) {
                                writer.write(prettified);
                            }
                            return true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean deleteSaveGame(int gameSlot, SaveGame<GameProgress> saveGame, String saveTypeName) {
                        FileHandle file = Gdx.files.external(resolveFilePath(gameSlot, saveTypeName));
                        // A file that is already absent counts as a successful delete.
                        boolean success = true;
                        if (file.exists()) {
                            success = file.delete();
                        }
                        return success;
                    }

                    @Override
                    public boolean existsSaveGame(int gameSlot, String saveTypeName) {
                        FileHandle file = Gdx.files.external(resolveFilePath(gameSlot, saveTypeName));
                        return file.exists();
                    }

                    String resolveFilePath(int gameSlot, String saveTypeName) {
                        // Unlike the remote path, slot 0 also gets its number: slot 2 of
                        // halfwayProgress becomes .halfway/halfwayProgress2.json, and slot 0
                        // becomes .halfway/halfwayProgress0.json.
                        return ".halfway/" + saveTypeName + gameSlot + ".json";
                    }
                },
                new GameProgressStorageProvider() { // This is the mod redirector save location
                    @Override
                    public SaveGame<GameProgress> loadSaveGame(int gameSlot, String saveTypeName) {
                        // Parses the bare GameProgress format and wraps it, the format the remote
                        // provider only falls back to.
                        FileHandle file = FileRedirector.getFile(resolveFilePath(gameSlot, saveTypeName));
                        if (!file.exists()) {
                            return null;
                        }
                        BufferedReader reader = new BufferedReader(new InputStreamReader(file.read()));
                        GameProgress gameProgress = saveGameJson.fromJson(GameProgress.class, reader);
                        if (gameProgress == null) {
                            return null;
                        }
                        return new GameProgressSaveGame(gameProgress);
                    }

                    @Override
                    public boolean writeSaveGame(int gameSlot, SaveGame<GameProgress> saveGame, String saveTypeName) {
                        // This provider never writes; it only reads, checks existence and deletes.
                        return false;
                    }

                    @Override
                    public boolean deleteSaveGame(int gameSlot, SaveGame<GameProgress> saveGame, String saveTypeName) {
                        FileHandle file = FileRedirector.getFile(resolveFilePath(gameSlot, saveTypeName));
                        boolean success = true;
                        if (file.exists()) {
                            success = file.delete();
                        }
                        return success;
                    }

                    @Override
                    public boolean existsSaveGame(int gameSlot, String saveTypeName) {
                        FileHandle file = FileRedirector.getFile(resolveFilePath(gameSlot, saveTypeName));
                        return file.exists();
                    }

                    String resolveFilePath(int gameSlot, String saveTypeName) {
                        // Only slot 0 maps to the plain name: halfwayProgress becomes
                        // .halfwayProgress for slot 0, and any other slot gets the _does_not_exist
                        // suffix.
                        return "." + saveTypeName + (gameSlot > 0 ? "_does_not_exist" : "");
                    }
                }
        );
    }

    /**
     * Checks the existence of a save file, loading it if it exists.
     *
     * @param slot     slot id for the save game
     * @param saveName the name of the save type
     * @return the loaded game progress, or null if no save game could be loaded
     */
    public GameProgress loadSaveGame(int slot, String saveName) {
        // The manager must first load the slot successfully; the data is then fetched under the
        // same slot and save name.
        if (!saveGameManager.loadSaveGame(slot, saveName)) {
            return null;
        }
        return saveGameManager.getSaveGameData(slot, saveName);
    }

    /**
     * Writes the provided game progress to a save game file
     *
     * @param gameProgress the object to write to a save game file
     * @param slot         slot id for the save game
     * @param saveName     the name of the save type
     */
    public void writeSaveGame(GameProgress gameProgress, int slot, String saveName) {
        // The progress is wrapped as a GameProgressSaveGame and written only if the manager
        // accepts it; whether the write succeeded is not reported to the caller.
        if (saveGameManager.setSaveGameData(slot, gameProgress, GameProgressSaveGame.class, saveName)) {
            saveGameManager.writeSaveGame(slot, saveName);
        }
    }

    /**
     * Checks if a generic game progress exists
     *
     * @param slot slot id for the save game
     * @return true if a game progress file was found, otherwise false
     */
    public boolean existsGameProgress(int slot) {
        return saveGameManager.existsSaveGame(slot, PROGRESS_FILE_NAME);
    }

    public void deleteHomebaseProgress(int slot) {
        // Removal goes through the manager's clearSaveGame under the homebase save name, for the
        // given slot.
        saveGameManager.clearSaveGame(slot, PROGRESS_HB_FILE_NAME);
    }

    public boolean existsHomebaseProgress(int slot) {
        return saveGameManager.existsSaveGame(slot, PROGRESS_HB_FILE_NAME);
    }

    /**
     * Creates and sets up a {@link Json} object with all the necessary {@link Json.Serializer} objects needed to serialize and deserialize game saves.
     *
     * @return a new, fully prepared {@link Json} object.
     */
    private Json setupSaveGameJson() {
        // Plain JSON output. The serializers replace reflection for these types, and the class
        // tags give the short names written wherever a type is recorded, for example by the
        // writeType calls in the unit and statistics serializers.
        Json json = new Json(JsonWriter.OutputType.json);

        json.setSerializer(GameProgress.class, new GameProgressSerializer());

        json.setSerializer(Unit.class, new UnitPersistenceSerializer());
        json.setSerializer(Item.class, new ItemSerializer());
        json.setSerializer(UsableItem.class, new UsableItemSerializer());
        json.setSerializer(Weapon.class, new WeaponPersistenceSerializer());
        json.setSerializer(Backpack.class, new BackpackSerializer());
        json.setSerializer(Suit.class, new SuitSerializer());
        json.setSerializer(Grenade.class, new GrenadeSerializer());
        json.setSerializer(GameStatistics.class, new GameStatisticsSerializer());

        json.addClassTag("Item", Item.class);
        json.addClassTag("UsableItem", UsableItem.class);
        json.addClassTag("Weapon", Weapon.class);
        json.addClassTag("Backpack", Backpack.class);
        json.addClassTag("Suit", Suit.class);
        json.addClassTag("Grenade", Grenade.class);
        json.addClassTag("GameStatistics", GameStatistics.class);
        json.addClassTag("Float", Float.class);
        json.addClassTag("Integer", Integer.class);
        json.addClassTag("Unit", Unit.class);

        return json;
    }

    /**
     * Single instance created when the class loads; every static method below reaches the manager
     * through it.
     */
    private static final GameProgressHandler gameProgressHandler;

    static {
        gameProgressHandler = new GameProgressHandler();
    }

    /**
     * Slot used by the static methods that take no slot argument; changed only through
     * setCurrentSaveGameSlot, which checkForGameProgress also calls.
     */
    private static int currentSlot = 0;

    public static void saveGameProgress() {
        // Nothing is saved in editor mode, after starting from the editor, or in tutorial mode.
        if (!Game.data.editorMode && !Game.startedFromEditor && !Game.data.tutorialMode) {
            saveGameProgress(currentSlot, PROGRESS_FILE_NAME);

            // In the homebase, the same Game.progress is also written under the homebase name, so
            // at that moment both files hold the same data.
            if (Game.data.isInHomebase) {
                saveGameProgress(currentSlot, PROGRESS_HB_FILE_NAME);
            }
        }
    }

    private static void saveGameProgress(int slot, String saveName) {
        gameProgressHandler.writeSaveGame(Game.progress, slot, saveName);
    }

    public static void saveHomebaseProgress() {
        // Only acts in the homebase, where saveGameProgress writes both the general file and the
        // homebase file.
        if (Game.data.isInHomebase) {
            saveGameProgress();
        }
    }

    public static GameProgress loadGameProgress() {
        return loadGameProgress(currentSlot, PROGRESS_FILE_NAME);
    }

    public static GameProgress loadHomebaseProgress() {
        return loadGameProgress(currentSlot, PROGRESS_HB_FILE_NAME);
    }

    public static void deleteHBProgress() {
        gameProgressHandler.deleteHomebaseProgress(currentSlot);
    }

    public static boolean homebaseProgressExists() {
        return gameProgressHandler.existsHomebaseProgress(currentSlot);
    }

    /**
     * Startup lookup: the current slot is tried first. If it has no loadable general progress,
     * slots 0 to 5 are scanned in order, and the first slot whose general file exists becomes the
     * current slot.
     */
    public static void checkForGameProgress() {
        GameProgress gameProgress = loadGameProgress();
        GameProgress homeBaseProgress = loadHomebaseProgress();


        if (gameProgress == null) {
            for (int i = 0; i < NUM_SAVE_SLOTS; ++i) {
                if (checkGameProgressExistsForSlot(i)) {
                    setCurrentSaveGameSlot(i);
                    gameProgress = loadGameProgress();
                    homeBaseProgress = loadHomebaseProgress(); //cache it

                    // The scan stops at the first existing file even if it fails to load;
                    // Game.progress then stays unchanged and gameSaveExists is not set. The same
                    // holds when no slot has a file.
                    if (gameProgress != null) {
                        Game.progress = gameProgress;
                        Game.data.gameSaveExists = true;
                    }
                    return;
                }
            }
        } else {
            Game.progress = gameProgress;
            Game.data.gameSaveExists = true;

        }
    }


    public static GameProgress loadGameProgress(int slot, String saveName) {
        return gameProgressHandler.loadSaveGame(slot, saveName);
    }

    public static void setCurrentSaveGameSlot(int slot) {
        currentSlot = slot;
    }

    public static int getCurrentSaveGameSlot() {
        return currentSlot;
    }

    public static boolean checkGameProgressExistsForSlot(int slot) {
        return gameProgressHandler.existsGameProgress(slot);
    }
}
