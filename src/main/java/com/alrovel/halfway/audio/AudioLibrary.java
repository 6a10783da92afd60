/*
 * Holds two registries: SuperSounds cached by their full path, and per-name volume levels kept as
 * names mapped to indices into a parallel float list. Loading a sound looks its volume up by file
 * name, and names never registered default to full volume.
 */
package com.alrovel.halfway.audio;

import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.Configuration;

public class AudioLibrary {
    public static final boolean wantsMusic() {
        return Configuration.wantsMusic();
    }

    public static final boolean wantsSFX() {
        return Configuration.wantsSFX();
    }

    private FloatArray volumes = new FloatArray();
    private ObjectIntMap<String> objectMapping = new ObjectIntMap<String>();
    private ObjectMap<String, SuperSound> superSoundsMapping = new ObjectMap<String, SuperSound>();

    public SuperSound loadAndAddSuperSound(String path) {
        // Repeated loads of one path return the cached instance, so every caller shares its
        // settings.
        if(superSoundsMapping.containsKey(path))
            return superSoundsMapping.get(path);
        else {
            SuperSound sound = new SuperSound(path);
            // The volume key is the part after the last slash, e.g. "sfx/step.wav" gives
            // "step.wav"; a path with no slash uses the whole string. The lookup goes through the
            // shared Game.audioLibrary.
            sound.setVolume(Game.audioLibrary.getVolume(path.substring(path.lastIndexOf("/")+1)));
            superSoundsMapping.put(path, sound);
            return sound;
        }
    }

    public void addSuperSound(String path, SuperSound sound) {
        superSoundsMapping.put(path, sound);
    }

    public SuperSound getSuperSound(String path) {
        return superSoundsMapping.get(path, null);
    }

    public void setObject(String name, float volume) {
        // A new name is appended and mapped to the last index; an existing name overwrites its
        // slot in place, so indices stay stable.
        if(!objectMapping.containsKey(name)) {
            volumes.add(volume);
            objectMapping.put(name, volumes.size - 1);
        } else {
            volumes.set(objectMapping.get(name, -1), volume);
        }
    }

    public float getVolume(String name) {
        if(objectMapping.containsKey(name)) {
            return volumes.get(objectMapping.get(name, -1));
        } else {
            return 1.0f;
        }
    }
}
