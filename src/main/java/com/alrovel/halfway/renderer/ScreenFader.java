/*
 * Fades a colour over time and keeps currentColor in premultiplied-alpha form. fadeTo records the
 * start and target colours and enters Fading. update then advances time, eases with the chosen
 * interpolation, and returns to Idle once fadeTime has elapsed.
 */
package com.alrovel.halfway.renderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

public class ScreenFader {
	public enum ScreenFaderPhase {
		Fading,
		Idle,
	}
	
	/**
	 * Premultiplied colour, with rgb already scaled by a.
	 */
	public Color currentColor = new Color();
	
	private Color startColor = new Color();
	private Color endColor = new Color();

	private float fadeTime;
	private float stateTime;
	
	/**
	 * Eased progress of the current fade, starting at 0.
	 */
	private float alpha;
	
	public ScreenFaderPhase phase = ScreenFaderPhase.Idle;
	/**
	 * Kept across fades, so the two-argument fadeTo reuses whichever curve was set last.
	 */
	private Interpolation interpolation = Interpolation.linear;
	public ScreenFader() {
	}
	
	public void setCurrentColor(final Color color) {
		currentColor.set(color);
	}
	
	public void fadeTo(float fadeTime, final Color toColor) {
		endColor.set(toColor);
		startColor.set(currentColor);
		// Undoes the premultiplication so interpolation runs on straight colour; a current
		// (0.25,0,0,0.5) starts as (0.5,0,0,0.5). A zero alpha leaves rgb unchanged, avoiding a
		// division by zero.
		if (startColor.a > 0) {
			startColor.r /= startColor.a;
			startColor.g /= startColor.a;
			startColor.b /= startColor.a;
		}
		this.fadeTime = fadeTime;
		stateTime = 0;
		phase = ScreenFaderPhase.Fading;
		alpha = 0;
	}
	
	public void fadeTo(float fadeTime, final Color toColor, final Interpolation interpolation) {
		this.interpolation = interpolation;
		fadeTo(fadeTime, toColor);
	}
	
	public void update(float deltaTime) {
		if (phase == ScreenFaderPhase.Idle) {
			return;
		}
		
		stateTime += deltaTime;

		if (phase == ScreenFaderPhase.Fading) {
			// Progress can pass 1 on the last frame; the snap below handles that.
			alpha = interpolation.apply(stateTime / fadeTime);
			currentColor.r = (startColor.r + (endColor.r - startColor.r) * alpha);
			currentColor.g = (startColor.g + (endColor.g - startColor.g) * alpha);
			currentColor.b = (startColor.b + (endColor.b - startColor.b) * alpha);
			currentColor.a = (startColor.a + (endColor.a - startColor.a) * alpha);
			// Premultiplies again after interpolating the straight colour.
			currentColor.r *= currentColor.a;
			currentColor.g *= currentColor.a;
			currentColor.b *= currentColor.a;
			
			// Snaps exactly to the premultiplied endColor and stops, so overshoot from a large
			// deltaTime is discarded.
			if (stateTime >= fadeTime) {
				currentColor.set(endColor).premultiplyAlpha();
				phase = ScreenFaderPhase.Idle;
			}
		}
	}
}
