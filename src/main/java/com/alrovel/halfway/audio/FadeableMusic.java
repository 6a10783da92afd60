package com.alrovel.halfway.audio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Interpolation;

/**
 * Every volume written to Music is scaled by MasterVolume.musicVolume. E.g. a current volume of
 * 0.8 with master 0.5 plays at 0.4.
 */
public class FadeableMusic{
    private Music music;

    private float currentVolume = 1.0f;
    private float defaultVolume = 1.0f;

    private float startVolume;
    private float endVolume;

    private float fadeTime;
    private float stateTime;

    private boolean fading;

    public final String trackName;

    /**
     * Setups the Music
     * @param music The music to be fade'ed
     */
    public FadeableMusic(Music music, String trackName) {
        this.music = music;
        this.trackName = trackName;
    }

    /**
     * Starts the music at the current volume
     */
    public void play() {
        // With music disabled, play does nothing and the track stays stopped.
        if(!AudioLibrary.wantsMusic()) {
            return;
        }

        music.setVolume(currentVolume  * MasterVolume.musicVolume);
        music.play();
    }

    /**
     * Stops the music
     */
    public void stop() {
        music.stop();
    }

    /**
     * Set looping of the track
     * @param looping Loop?
     */
    public void setLooping(boolean looping) {
        music.setLooping(looping);
    }

    /**
     * Fades the music volume over time to "endVolume"
     * @param endVolume The desired volume
     * @param fadeTime The time over how long
     */
    public void fadeTo(float endVolume, float fadeTime) {
        stateTime = 0;
        // The fade starts from the current volume, so a new fade begun mid-fade continues without
        // a jump.
        this.startVolume = this.currentVolume;
        this.endVolume = endVolume;
        this.fadeTime = fadeTime;
        this.fading = true;
    }

    public float getVolume() {
        return currentVolume;
    }

    public boolean isFading() {
        return fading;
    }

    public void update(float delta) {
        stateTime += delta;
        if(fading) {
            // E.g. with fadeTime 10, after 5 s pct is 0.5. sineIn changes slowly at first. With
            // fadeTime 0, pct is infinite or NaN, and the fade ends on the first update.
            float pct = stateTime/fadeTime;
            if(pct < 1) {
                currentVolume = Interpolation.sineIn.apply(startVolume, endVolume, pct);
            } else {
                fading = false;
                currentVolume = endVolume;
            }

            // The master volume is read on every update, so changing it takes effect during a
            // fade.
            music.setVolume(currentVolume * MasterVolume.musicVolume);
        }
    }

    public void setDefaultVolume(float defaultVolume) {
        this.defaultVolume = defaultVolume;
    }

    public float getDefaultVolume() {
        return defaultVolume;
    }

    /**
     * This does not cancel a running fade; the next update overwrites the value.
     */
    public void setVolume(float currentVolume) {
        music.setVolume(currentVolume * MasterVolume.musicVolume);
        this.currentVolume = currentVolume;
    }

    public boolean isPlaying() {
        return music.isPlaying();
    }

    public void pause() {
        music.pause();
    }
}
