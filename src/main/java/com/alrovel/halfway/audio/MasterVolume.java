/*
 * Global multipliers applied to music and sound effect volumes when they play.
 */
package com.alrovel.halfway.audio;

public class MasterVolume {
    public static float musicVolume = 1.0f;
    public static float effectsVolume = 1.0f;
}
