/*
 * Static random helpers over two separate Random instances, with inclusive integer ranges and
 * floats in [start, end).
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.math.MathUtils;

import java.util.Random;

public class RandomGenerator {

	public static Random random = new Random();
	/**
	 * A separate stream, so weapon rolls do not shift the sequence drawn from random, and the
	 * reverse.
	 */
	public static Random randomWeapons = new Random();
	
	
	/**
	 * Inclusive of range: random(3) returns 0 to 3. nextInt throws if range is below 0.
	 */
	public static int random(int range) {

		return random.nextInt(range + 1);
	}
	
	public static int random(int startInclusive, int endInclusive) {

		// random(2,5) is 2 + nextInt(4), giving 2 to 5 inclusive.
		return startInclusive + random.nextInt(endInclusive - startInclusive + 1);
	}

	public static int randomWeapons(int startInclusive, int endInclusive) {

		return startInclusive + randomWeapons.nextInt(endInclusive - startInclusive + 1);
	}
	
	public static boolean randomBoolean() {

		return random.nextBoolean();
	}
	
	public static boolean randomBoolean(float chanceOfTrue) {

		// Uses libGDX's MathUtils generator, not random, so its sequence is independent of both
		// fields here.
		return MathUtils.random() < chanceOfTrue;
	}
	
	public static float random() {

		return random.nextFloat();
	}
	
	public static float random(float range) {

		return random.nextFloat() * range;
	}
	
	public static float random(float start, float end) {

		return start + random.nextFloat() * (end - start);
	}
	
}
