/*
 * Holds a color that cycles from start to end, back to start, then holds at start for pauseTime
 * before repeating. Each update(delta) call adds to stateTime and advances a three-phase state
 * machine (ToEnd, ToStart, Pause), writing the blended color into current in place. stateTime
 * restarts at zero on every phase change.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

public class PulsatingColor {
	public enum PulsatingDirection {
		ToStart, ToEnd, Pause
	}

	public Color start;
	public Color end;
	public Color current;
	/**
	 * Last eased fraction of the running leg, kept public so callers can read the progress.
	 */
	public float alpha;
	public float pulseTime, pauseTime;
	public PulsatingDirection direction = PulsatingDirection.ToEnd;

	/**
	 * Seconds spent in the current phase.
	 */
	float stateTime;
	public Interpolation interpolation = Interpolation.sine;
	
	public PulsatingColor(Color start, Color end, float pulseTime, float pauseTime) {
		this.start = start;
		this.end = end;
		this.current = new Color(start);
		this.pulseTime = pulseTime;
		this.pauseTime = pauseTime;
	}
	
	/**
	 * Returns to the beginning of the ToEnd leg with current equal to start.
	 */
	public void reset() {
		direction = PulsatingDirection.ToEnd;
		stateTime = 0f;
		current.set(start);
	}
	
	public void update(float delta) {
		stateTime += delta;
		if(direction == PulsatingDirection.ToEnd) {
			// The elapsed fraction is eased before blending; with pulseTime 2 and stateTime 0.5
			// the fraction 0.25 becomes about 0.15 under the default sine curve.
			alpha = interpolation.apply(stateTime / pulseTime);
			interpolateColors(current, start, end, alpha);
			// When a leg finishes, current snaps exactly to end, since the last blend may have
			// used a fraction above 1. Leftover time is dropped when stateTime resets.
			if(stateTime >= pulseTime) {
				direction = PulsatingDirection.ToStart;
				current.set(end);
				stateTime = 0;
			}
		}
		else if(direction == PulsatingDirection.Pause) {
			// current stays at start during the pause, because the ToStart leg snapped it there.
			if(stateTime >= pauseTime) {
				direction = PulsatingDirection.ToEnd;
				stateTime = 0;
			}
		}
		else if(direction == PulsatingDirection.ToStart) {
			alpha = interpolation.apply(stateTime / pulseTime);
			// Same fraction as the ToEnd leg, with the endpoints swapped.
			interpolateColors(current, end, start, alpha);
			if(stateTime >= pulseTime) {
				direction = PulsatingDirection.Pause;
				current.set(start);
				stateTime = 0;
			}
		}
	}
	
	/**
	 * Blends each channel linearly, alpha included, writing into result.
	 */
	private void interpolateColors(Color result, Color start, Color end, float alpha) {
		result.r = start.r + (end.r - start.r) * alpha;
		result.g = start.g + (end.g - start.g) * alpha;
		result.b = start.b + (end.b - start.b) * alpha;
		result.a = start.a + (end.a - start.a) * alpha;
	}
}
