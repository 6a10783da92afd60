/*
 * A music track that MusicTracker may replay, either endlessly or by chance.
 */
package com.alrovel.halfway.audio;

import com.badlogic.gdx.audio.Music;

public class Loop {
    public Music music;
    public boolean endless;
    public int probability;

    public Loop(int probability, Music music, boolean endless) {
        this.music = music;
        this.endless = endless;
        this.probability = probability;
        this.music.setLooping(endless);
    }

    public void play() {
        // Stopping first makes each play restart the track from the beginning at the current
        // master music volume.
        music.stop();
        music.setVolume(MasterVolume.musicVolume);
        music.play();
    }

    public void stop() {
        music.stop();
    }
}
