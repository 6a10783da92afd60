/*
 * Wraps a libGDX Sound loaded through FileRedirector and keeps its volume, pan and looping
 * settings, which take effect only on the next play. Plays can be suppressed by the SFX setting or
 * by a minimum repeat delay.
 */
package com.alrovel.halfway.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.utils.FileRedirector;

public class SuperSound implements BaseSound {
    private Sound sound;

    private float volume, pan;
    private boolean looping;
    /**
     * Id of the most recent instance; stop and looping apply only to it, so earlier overlapping
     * instances keep playing.
     */
    private long lastId;

    private float lastPlayedTime;
    private boolean respectLastPlayedTime;
    private float minDelayBeforeRepeat;

    public SuperSound(String path) {
        sound = Gdx.audio.newSound(FileRedirector.getModifyableFile(path));
    }

    /**
     * Example: with delay 0.2 and a play at 5.0, a call at 5.1 is skipped while one at 5.2 plays,
     * since skipped calls leave lastPlayedTime unchanged.
     */
    public void setRespectLastPlayTime(float minDelayBeforeRepeat) {
        this.minDelayBeforeRepeat = minDelayBeforeRepeat;
        respectLastPlayedTime = true;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setPan(float pan) {
        this.pan = pan;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void play() {
        play(1.0f);
    }

    public void play(float pitch) {
        if(!AudioLibrary.wantsSFX()) {
            return;
        }

        // skip replays that come sooner than the minimum delay
        if(respectLastPlayedTime && Halfway.stateTime - lastPlayedTime < minDelayBeforeRepeat)
            return;
        else
            lastPlayedTime = Halfway.stateTime;

        // The master effects volume scales the stored volume at play time, so later master changes
        // do not reach instances already playing.
        lastId = sound.play(volume * MasterVolume.effectsVolume, pitch, pan);

        if(looping) {
            sound.setLooping(lastId, true);
        }
    }

    @Override
    public void stop() {
        sound.stop(lastId);
    }
}
