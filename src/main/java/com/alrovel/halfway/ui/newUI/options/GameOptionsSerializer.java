/*
 * Converts GameOptions to and from a pretty-printed JSON file with libGDX Json, using one nested
 * serializer for each settings section (video, audio, controls, modifications, misc). setupJson
 * registers every serializer and short class tag on a fresh Json instance. The save and load
 * helpers then turn a path into a File, either directly or through FileRedirector. Each section
 * writes its own revision, and on read starts from a new default instance, copying stored values
 * only when the stored revision equals that default's revision. The top-level read then replaces
 * any missing section with defaults, so a loaded GameOptions has no null section.
 */
package com.alrovel.halfway.ui.newUI.options;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.alrovel.halfway.utils.FileRedirector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Comparator;

public class GameOptionsSerializer implements Json.Serializer<GameOptions> {

    private static class VideoSettingsSerializer implements Json.Serializer<GameOptions.VideoSettings> {
        @Override
        public void write(Json json, GameOptions.VideoSettings object, Class knownType) {
            // The section serializer names its own object, which is why the top-level write passes
            // sections to writeValue without a key.
            json.writeObjectStart("video");
            json.writeType(GameOptions.VideoSettings.class);
            json.writeValue("revision", object.revision);
            json.writeValue("display-width", object.displayWidth);
            json.writeValue("display-height", object.displayHeight);
            json.writeValue("fullscreen", object.fullscreen);
            json.writeValue("allow-high-resolutions", object.allowHighResolutions);
            json.writeValue("enable-tutorial-panels", object.enableTutorialPanels);
            json.writeValue("enable-aberration-effect", object.enableAberrationEffect);
            json.writeObjectEnd();
        }

        @Override
        public GameOptions.VideoSettings read(Json json, JsonValue jsonData, Class type) {
            GameOptions.VideoSettings res = new GameOptions.VideoSettings();
            // Stored values from another revision are ignored and defaults are kept
            int rev = json.readValue("revision", Integer.class, -1, jsonData);
            if (rev == res.revision) {
                // Each read passes the current default as the fallback, so a key missing from an
                // otherwise matching section keeps its default value.
                res.displayWidth = json.readValue("display-width", Integer.class, res.displayWidth, jsonData);
                res.displayHeight = json.readValue("display-height", Integer.class, res.displayHeight, jsonData);
                res.fullscreen = json.readValue("fullscreen", Boolean.class, res.fullscreen, jsonData);
                res.allowHighResolutions = json.readValue("allow-high-resolutions", Boolean.class, res.allowHighResolutions, jsonData);
                res.enableTutorialPanels = json.readValue("enable-tutorial-panels", Boolean.class, res.enableTutorialPanels, jsonData);
                res.enableAberrationEffect = json.readValue("enable-aberration-effect", Boolean.class, res.enableAberrationEffect, jsonData);
            }
            return res;
        }
    }

    private static class AudioSettingsSerializer implements Json.Serializer<GameOptions.AudioSettings> {
        @Override
        public void write(Json json, GameOptions.AudioSettings object, Class knownType) {
            json.writeObjectStart("audio");
            json.writeType(GameOptions.AudioSettings.class);
            json.writeValue("revision", object.revision);
            json.writeValue("music-volume", object.musicVolume);
            json.writeValue("sfx-volume", object.sfxVolume);
            json.writeValue("dialog-beep-fx", object.dialogBeepsEnabled);
            json.writeObjectEnd();
        }

        @Override
        public GameOptions.AudioSettings read(Json json, JsonValue jsonData, Class type) {
            GameOptions.AudioSettings res = new GameOptions.AudioSettings();
            // A section with no revision key reads as -1 and goes through the same comparison as
            // any other stored revision.
            int rev = json.readValue("revision", Integer.class, -1, jsonData);
            if (rev == res.revision) {
                res.musicVolume = json.readValue("music-volume", Integer.class, res.musicVolume, jsonData);
                res.sfxVolume = json.readValue("sfx-volume", Integer.class, res.sfxVolume, jsonData);
                res.dialogBeepsEnabled = json.readValue("dialog-beep-fx", Boolean.class, res.dialogBeepsEnabled, jsonData);
            }
            return res;
        }
    }

    private static class ControlsSerializer implements Json.Serializer<GameOptions.Controls> {

        /**
         * Holds one action and its combined key code as a single-member JSON object that maps the
         * action's serializable name to its key name string.
         */
        static class KeyBinding implements Json.Serializable {
            private String actionName;
            private int combinedKeyCode;

            public KeyBinding() {}
            public KeyBinding(GameOptions.Controls.Action a, int code) {
                this.actionName = a.serializableName();
                this.combinedKeyCode = code;
            }

            @Override
            public void write(Json json) {
                json.writeValue(actionName, GameOptions.Controls.getSerializableKeyName(combinedKeyCode));
            }

            @Override
            public void read(Json json, JsonValue jsonData) {
                // Only the first child is read, so any extra members in a binding object are
                // ignored.
                actionName = jsonData.child().name();
                String keyName = jsonData.child().asString();
                // Key names are comma separated, so the comma key itself needs special handling
                if (keyName.equals(",")) {
                    combinedKeyCode = Input.Keys.valueOf(",");
                } else {
                    // String.split drops trailing empty parts, so "A, ," yields ["A", " "], and a
                    // lone space as the second part stands for the comma key. For "A,B" the parts
                    // are passed to combine in reverse order, as combine(valueOf("B"),
                    // valueOf("A")); a single name such as "A" is looked up directly.
                    String[] keys = keyName.split(",");
                    if (keys.length > 1) {
                        if (keys[1].equals(" ")) combinedKeyCode = GameOptions.Controls.combine(Input.Keys.valueOf(","), Input.Keys.valueOf(keys[0].trim()));
                        else combinedKeyCode = GameOptions.Controls.combine(Input.Keys.valueOf(keys[1].trim()), Input.Keys.valueOf(keys[0].trim()));
                    }
                    else combinedKeyCode = Input.Keys.valueOf(keys[0].trim());
                }
            }
        }

        @Override
        public void write(Json json, GameOptions.Controls object, Class knownType) {
            json.writeObjectStart("controls");
            json.writeType(GameOptions.Controls.class);
            json.writeValue("revision", object.revision);
            // Unknown actions are skipped, and the list is sorted by action name so the file order
            // does not depend on the map's iteration order.
            Array<KeyBinding> keyBindings = new Array<>(object.bindings.size);
            for (ObjectIntMap.Entry<GameOptions.Controls.Action> entry : object.bindings.entries()) {
                if (entry.key == GameOptions.Controls.Action.Unknown) continue;
                keyBindings.add(new KeyBinding(entry.key, entry.value));
            }
            keyBindings.sort(new Comparator<KeyBinding>() {
                @Override
                public int compare(KeyBinding o1, KeyBinding o2) {
                    return o1.actionName.compareTo(o2.actionName);
                }
            });
            json.writeValue("bindings", keyBindings, Array.class, KeyBinding.class);
            json.writeValue("camera-auto-scroll", object.enableCameraAutoScroll);
            json.writeObjectEnd();
        }

        @Override
        public GameOptions.Controls read(Json json, JsonValue jsonData, Class type) {
            GameOptions.Controls res = new GameOptions.Controls();
            int rev = json.readValue("revision", Integer.class, -1, jsonData);
            if (rev == res.revision) {
                // The stored bindings are put on top of what resetBindings leaves in the map, so
                // an action missing from the file is not removed by this loop.
                res.resetBindings();
                Array<KeyBinding> bindings = json.readValue("bindings", Array.class, KeyBinding.class, jsonData);
                for (KeyBinding kb : bindings) {
                    GameOptions.Controls.Action action = GameOptions.Controls.Action.fromSerializableName(kb.actionName);
                    // A name that no longer maps to an action is dropped rather than stored under
                    // Unknown.
                    if (action == GameOptions.Controls.Action.Unknown) continue;
                    res.bindings.put(action, kb.combinedKeyCode);
                }
                // This is called once, after every put, so it sees the final bindings map.
                res.refreshReverseBindings();
                res.enableCameraAutoScroll = json.readValue("camera-auto-scroll", Boolean.class, res.enableCameraAutoScroll, jsonData);
            }
            return res;
        }
    }

    private static class ModificationSettingsSerializer implements Json.Serializer<GameOptions.ModificationSettings> {
        @Override
        public void write(Json json, GameOptions.ModificationSettings object, Class knownType) {
            json.writeObjectStart("modifications");
            json.writeType(GameOptions.ModificationSettings.class);
            json.writeValue("revision", object.revision);
            // The whole active list is written with Modification as the element type, so the
            // elements carry no per-item class field.
            json.writeValue("active", object.active, Array.class, GameOptions.ModificationSettings.Modification.class);
            json.writeObjectEnd();
        }

        @Override
        public GameOptions.ModificationSettings read(Json json, JsonValue jsonData, Class type) {
            GameOptions.ModificationSettings res = new GameOptions.ModificationSettings();
            int rev = json.readValue("revision", Integer.class, -1, jsonData);
            if (rev == res.revision) {
                Array<GameOptions.ModificationSettings.Modification> active =
                        json.readValue("active", Array.class, GameOptions.ModificationSettings.Modification.class, jsonData);
                // Only each stored modification's name is used. The settings object is rebuilt
                // through activate(name, true) rather than by keeping the deserialized objects.
                for (GameOptions.ModificationSettings.Modification mod : active) {
                    res.activate(mod.name, true);
                }
            }
            return res;
        }
    }

    private static class MiscSettingsSerializer implements Json.Serializer<GameOptions.MiscSettings> {
        @Override
        public void write(Json json, GameOptions.MiscSettings object, Class knownType) {
            json.writeObjectStart("misc");
            json.writeType(GameOptions.MiscSettings.class);
            json.writeValue("revision", object.revision);
            // The JSON key "currentSaveSlot" differs from the field name, and read uses the same
            // key, so the two must change together.
            json.writeValue("currentSaveSlot", object.currentSaveGameSlot);
            json.writeObjectEnd();
        }

        @Override
        public GameOptions.MiscSettings read(Json json, JsonValue jsonData, Class type) {
            GameOptions.MiscSettings res = new GameOptions.MiscSettings();
            int rev = json.readValue("revision", Integer.class, -1, jsonData);
            if (rev == res.revision) {
                res.currentSaveGameSlot = json.readValue("currentSaveSlot", Integer.class, res.currentSaveGameSlot, jsonData);
            }
            return res;
        }
    }

    /**
     * A new Json is built on every save and load, so the serializers are stateless and no Json
     * instance is shared between calls.
     */
    private static Json setupJson() {
        // OutputType.json writes standard JSON with quoted names, which the later prettyPrint then
        // reformats.
        Json json = new Json(JsonWriter.OutputType.json);
        json.setSerializer(GameOptions.class, new GameOptionsSerializer());
        json.setSerializer(GameOptions.VideoSettings.class, new VideoSettingsSerializer());
        json.setSerializer(GameOptions.AudioSettings.class, new AudioSettingsSerializer());
        json.setSerializer(GameOptions.Controls.class, new ControlsSerializer());
        json.setSerializer(GameOptions.ModificationSettings.class, new ModificationSettingsSerializer());
        json.setSerializer(GameOptions.MiscSettings.class, new MiscSettingsSerializer());

        // These tags replace the full class names in the type field that each serializer writes
        // with writeType. Loading depends on the same tag set, and both directions go through this
        // method.
        json.addClassTag("GameOptions", GameOptions.class);
        json.addClassTag("VideoSettings", GameOptions.VideoSettings.class);
        json.addClassTag("AudioSettings", GameOptions.AudioSettings.class);
        json.addClassTag("Controls", GameOptions.Controls.class);
        json.addClassTag("ModificationSettings", GameOptions.ModificationSettings.class);
        json.addClassTag("MiscSettings", GameOptions.MiscSettings.class);
        return json;
    }

    /**
     * The path is used as a plain filesystem path and does not go through FileRedirector, unlike
     * saveGameOptions(String).
     */
    public static void saveGameOptionsDesktop(String path, GameOptions options) {
        File file = new File(path);
        saveGameOptions(file, options);
    }

    public static void saveGameOptions(String path, GameOptions options) {
        // The path is resolved through FileRedirector first, and the handle is then turned into a
        // java.io.File for writing.
        FileHandle handle = FileRedirector.getFile(path);
        File file = handle.file();
        saveGameOptions(file, options);
    }

    public static void saveGameOptions(File file, GameOptions options) {
        Json json = setupJson();

        // The whole document is built in memory first, so serialization happens before the file is
        // opened for writing.
        String options_string = json.prettyPrint(json.toJson(options), 0);
        // FileWriter replaces any existing content. An IOException is only printed, so the caller
        // gets no sign that the save failed.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            bw.write(options_string);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static GameOptions loadGameOptionsDesktop(String path) {
        return loadGameOptions(new File(path));
    }

    public static GameOptions loadGameOptions(String path) {
        FileHandle handle = FileRedirector.getFile(path);
        // A missing redirected file gives null here, before any File is opened.
        if (!handle.exists()) return null;
        File file = handle.file();
        return loadGameOptions(file);
    }

    /**
     * Only FileNotFoundException is turned into null; any exception thrown while parsing the JSON
     * is not caught here.
     */
    private static GameOptions loadGameOptions(File file) {
        Json json = setupJson();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            return json.fromJson(GameOptions.class, reader);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public void write(Json json, GameOptions object, Class knownType) {
        // The top-level object has no name, and each section writes its own named object inside it
        // through its registered serializer.
        json.writeObjectStart();
        json.writeType(GameOptions.class);
        json.writeValue(object.video);
        json.writeValue(object.audio);
        json.writeValue(object.controls);
        json.writeValue(object.modifications);
        json.writeValue(object.misc);
        json.writeObjectEnd();
    }

    @Override
    public GameOptions read(Json json, JsonValue jsonData, Class type) {
        GameOptions res = new GameOptions();
        // A section that is absent from the file reads as null and is replaced with defaults
        // below. A section whose revision does not match comes back as a default instance from its
        // own serializer.
        res.video = json.readValue("video", GameOptions.VideoSettings.class, jsonData);
        res.audio = json.readValue("audio", GameOptions.AudioSettings.class, jsonData);
        res.controls = json.readValue("controls", GameOptions.Controls.class, jsonData);
        res.modifications = json.readValue("modifications", GameOptions.ModificationSettings.class, jsonData);
        res.misc = json.readValue("misc", GameOptions.MiscSettings.class, jsonData);
        if (res.video == null) res.video = new GameOptions.VideoSettings();
        if (res.audio == null) res.audio = new GameOptions.AudioSettings();
        if (res.controls == null) res.controls = new GameOptions.Controls();
        if (res.modifications == null) res.modifications = new GameOptions.ModificationSettings();
        if (res.misc == null) res.misc = new GameOptions.MiscSettings();
        return res;
    }
}
