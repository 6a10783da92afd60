/*
 * Common play, stop and volume operations shared by the sound types here.
 */
package com.alrovel.halfway.audio;

public interface BaseSound {
    public void play();

    public void stop();

    public void setVolume(float volume);
}
