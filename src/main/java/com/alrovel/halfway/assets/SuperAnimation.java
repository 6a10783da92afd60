/*
 * Selects a texture region for an elapsed time from per-frame durations given in milliseconds. The
 * constructor turns the durations into cumulative end offsets and a total length. getCurrentFrame
 * converts seconds to milliseconds and returns the first frame whose end offset is above that
 * value. Loop mode wraps the time by the total length, while Normal mode holds the last frame once
 * the animation has ended.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.alrovel.halfway.utils.Log;

public class SuperAnimation {
    public enum AnimationMode {
        Normal, Loop
    }
    private int[] frameOffsets;
    private TextureRegion[] frames;
    public TextureAtlas.AtlasRegion originalRegion;
    public boolean mirrored = false;
    public AnimationMode mode;
    public String animationName;
    private int animationDuration = 0;

    public static class AnimationDescription {
        public AnimationDescription(int[] frameDurations, AnimationMode mode) {
            this.frameDurations = frameDurations;
            this.mode = mode;
        }
        public int[] frameDurations;
        public AnimationMode mode;
    }

    public SuperAnimation(TextureRegion[] regions, AnimationDescription description, String animationName, TextureAtlas.AtlasRegion originalRegion) {
        this(description.mode, regions, description.frameDurations, animationName, originalRegion);
    }

    public SuperAnimation(AnimationMode mode, TextureRegion[] frames, int[] frameDurations, String animationName, TextureAtlas.AtlasRegion originalRegion) {
        this.mode = mode;
        this.frames = frames;
        this.animationName = animationName;
        this.originalRegion = originalRegion;
        // Example: durations {100, 50, 200} give offsets {100, 150, 350} and animationDuration
        // 350. frames is indexed by the same position, so it must be at least as long as
        // frameDurations.
        frameOffsets = new int[frameDurations.length];
        for(int i=0; i<frameDurations.length; i++) {
            if(i > 0) {
                frameOffsets[i] = frameOffsets[i-1] + frameDurations[i];
            } else {
                frameOffsets[i] = frameDurations[i];
            }
            animationDuration += frameDurations[i];
        }
    }

    public TextureRegion getCurrentFrame(float time) {
        if(mode == AnimationMode.Loop) {
            // Example with total 350: time 0.5 gives 500 % 350 = 150, which is not below 100 or
            // 150 but is below 350, so frames[2] is returned.
            int millis = (int)(time*1000.0f % animationDuration);
            for(int index = 0; index < frameOffsets.length; index++) {
                if(millis < frameOffsets[index]) {
                    return frames[index];
                }
            }
            Log.log("SuperAnimation", "No frame matching found.");
        } else if (mode == AnimationMode.Normal) {
            int millis = (int)(time*1000.0f);
            // A one-shot animation stays on its final image: time 0.4 gives 400 ≥ 350 and returns
            // frames[2].
            if(millis >= animationDuration) return frames[frames.length-1];
            for(int index = 0; index < frameOffsets.length; index++) {
                if(millis < frameOffsets[index]) {
                    return frames[index];
                }
            }
        }
        Log.log("SuperAnimation", "No frame matching found. Returning null.");
        // Reached when mode is neither Loop nor Normal, or when no offset is above the computed
        // time, so callers can receive null.
        return null;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }
}
