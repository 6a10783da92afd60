/*
 * Alternates between two RoundRobinSounds on successive plays; volume changes go to both.
 */
package com.alrovel.halfway.audio;

public class PingPongSound implements BaseSound {
    private RoundRobinSound soundA;
    private RoundRobinSound soundB;

    /**
     * Starts false, so the first play uses soundB; the flag flips after every play.
     */
    public boolean ping;

    public PingPongSound(RoundRobinSound soundA, RoundRobinSound soundB) {
        this.soundA = soundA;
        this.soundB = soundB;
    }

    @Override
    public void setVolume(float volume) {
        soundA.setVolume(volume);
        soundB.setVolume(volume);
    }

    @Override
    public void play() {
        if(ping) {
            soundA.play();
        } else {
            soundB.play();
        }

        ping = !ping;
    }

    @Override
    public void stop() {
    }
}
