/*
 * Repeats a PingPongSound at a set interval while playing, with each next gap drawn at random
 * around the base frequency. play only sets a flag, and update triggers the sounds; AudioPool
 * calls update each frame for the instances added to it.
 */
package com.alrovel.halfway.audio;

import com.alrovel.halfway.utils.RandomGenerator;

public class TimedPingPong implements BaseSound {
    private PingPongSound sound;
    private float frequency;
    private float frequencyVariable = 0.0f;
    private float nextFrequency;
    private float stateTime;
    private boolean playing;

    public TimedPingPong(float frequency, PingPongSound sound) {
        this.frequency = frequency;
        this.sound = sound;
        // nextFrequency and stateTime both start at frequency, so the first update after play
        // fires at once.
        this.stateTime = frequency;
        this.nextFrequency = frequency;
    }

    public void setFrequencyVariable(float frequencyVariable) {
        this.frequencyVariable = frequencyVariable;
    }

    @Override
    public void setVolume(float volume) {
        sound.setVolume(volume);
    }

    @Override
    public void play() {
        playing = true;
    }

    @Override
    public void stop() {
        // Resets timing so a later play fires on its first update, and resets the alternation so
        // the next sound is soundB.
        playing = false;
        stateTime = frequency;
        nextFrequency = frequency;
        sound.ping = false;
    }

    public void update(float delta) {
        if(playing) {
            stateTime += delta;

            if(stateTime > nextFrequency) {
                // Keeping the overshoot instead of zeroing it keeps the average rate steady across
                // frames.
                stateTime -= nextFrequency;
                sound.play();

                // With frequency 2 and frequencyVariable 0.5 the next gap is between 1.5 and 2.5;
                // with the default 0 it equals frequency.
                nextFrequency = RandomGenerator.random(frequency - frequencyVariable, frequency + frequencyVariable);
            }
        }
    }
}
