/*
 * Plays a set of Loops in step with a fixed trigger period in milliseconds. start launches the
 * endless loops at once. Each time update crosses a period boundary, stopped endless loops are
 * restarted and every other loop is replayed when a random roll falls below its probability.
 */
package com.alrovel.halfway.audio;

import java.util.Iterator;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RandomGenerator;

public class MusicTracker {
    private Array<Loop> loops;
    private float triggerDuration;
    /**
     * Milliseconds by which a trigger may fire before the full period has passed.
     */
    private float tolerance = 8.0f;
    private float stateTime = 0.0f;

    public MusicTracker(float triggerDuration) {
        this.loops = new Array<Loop>();
        this.triggerDuration = triggerDuration;
    }

    public void addLoop(Loop loop) {
        loops.add(loop);
    }

    public void start() {
        Iterator<Loop> iter = loops.iterator();
        while(iter.hasNext()) {
            Loop loop = iter.next();
            if(loop.endless) {
                if(!loop.music.isPlaying()) {
                    loop.play();
                }
            }
        }
    }

    public void update(float delta) {
        stateTime += delta * 1000;// seconds to milliseconds
        // Subtracting the period rather than resetting keeps the overshoot: with triggerDuration
        // 2000, a trigger at 1995 leaves -5, so the next one fires after another 1997.
        if(stateTime >= (triggerDuration - tolerance)) {
            Iterator<Loop> iter = loops.iterator();
            stateTime -= triggerDuration;
            while(iter.hasNext()) {
                Loop loop = iter.next();
                if(loop.endless) {
                    if(!loop.music.isPlaying()) {
                        loop.play();
                    }
                } else {
                    int result = RandomGenerator.random(100);
                    Log.log("Music random:" + result);
                    // For example, a loop with probability 30 plays on rolls below 30 and
                    // otherwise waits for the next trigger.
                    if(result < loop.probability) {
                        loop.play();
                    }
                }
            }
        }
    }
}
