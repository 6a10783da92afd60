/*
 * Name-to-sound registry; adding a name again replaces the earlier sound, and unknown names return
 * null.
 */
package com.alrovel.halfway.audio;

import com.badlogic.gdx.utils.ObjectMap;

public class SoundEffectSet {
    private ObjectMap<String, BaseSound> sounds = new ObjectMap<String, BaseSound>();

    public void addSound(String name, BaseSound sound) {
        sounds.put(name, sound);
    }

    public BaseSound getSound(String name) {
        return sounds.get(name, null);
    }
}
