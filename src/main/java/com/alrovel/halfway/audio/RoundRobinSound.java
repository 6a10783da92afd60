/*
 * Plays one SuperSound picked at random from an array, optionally at a random pitch around normal.
 */
package com.alrovel.halfway.audio;

import com.alrovel.halfway.utils.RandomGenerator;

public class RoundRobinSound implements BaseSound {
    private SuperSound[] sounds;
    private float pitchDown, pitchUp;
    private boolean randomPitch;

    public RoundRobinSound(SuperSound[] sounds) {
        this.sounds = sounds;
    }

    public void setRandomPitch(boolean randomPitch, float pitchDown, float pitchUp) {
        this.randomPitch = randomPitch;
        this.pitchDown = pitchDown;
        this.pitchUp = pitchUp;
    }

    @Override
    public void setVolume(float volume) {
        // Each variant stores the same volume, which applies when it next plays.
        for(SuperSound sound : sounds)
            sound.setVolume(volume);
    }

    @Override
    public void play() {
        play(RandomGenerator.random(sounds.length - 1));
    }

    public void play(int index) {
        if(!randomPitch) {
            sounds[index].play();
        } else {
            // Pitch is drawn between 1 - pitchDown and 1 + pitchUp; with 0.1 and 0.2 it lands
            // between 0.9 and 1.2.
            sounds[index].play(RandomGenerator.random(1 - pitchDown, 1 + pitchUp));
        }
    }

    @Override
    public void stop() {
        // Stops the most recent instance of every variant.
        for(SuperSound sound : sounds)
            sound.stop();
    }
}
