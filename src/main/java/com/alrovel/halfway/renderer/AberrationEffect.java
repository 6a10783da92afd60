/*
 * Drives a chromatic-aberration strength over time for renderers to read. Each trigger method sets
 * up one shared FloatAction tween (curve, start, end and duration), restarts it, records the
 * effect type and enables exactly one of two render targets, fullscreen or UI. update must then
 * run every frame. It advances the tween, copies its value into amount and turns both targets off
 * once the duration has elapsed. It also recomputes a periodic jitter value on every call,
 * whichever effect is running.
 */
package com.alrovel.halfway.renderer;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.game.Game;

public class AberrationEffect {
	
	public static enum AberrationType {
		ScreenSplit,
		ScreenGather,
		FlickerIn,
		FlickerOut
	}
	
	private FloatAction aberrationAmount = new FloatAction();
	private AberrationType type = AberrationType.ScreenSplit; 
	private float amount = 0;
	public float generalJitter;
	
	private float stateTime = 0;
	private float duration = 0;
	
	public boolean renderFullscreenAberration = false;
	public boolean renderUIAberration = false;
	/**
	 * Static, so switching it off makes getAmount return 0 on every instance while the tweens and
	 * render flags keep running.
	 */
	public static boolean enabled = true;
	
	public float getAmount() {
		return enabled ? amount : 0;
	}
	
	public void screenSplit(float duration, float endAmount) {
		aberrationAmount.setInterpolation(Interpolation.bounce);
		aberrationAmount.setDuration(duration);
		aberrationAmount.setStart(0);
		aberrationAmount.setEnd(endAmount);
		aberrationAmount.restart();
		this.type = AberrationType.ScreenSplit;
		this.setFullscreenAberration(true);
		this.duration = duration;
		stateTime = 0;
	}
	
	public void screenGather(float duration, float startAmount) {
		aberrationAmount.setInterpolation(Interpolation.circle);
		aberrationAmount.setDuration(duration);
		aberrationAmount.setStart(startAmount);
		aberrationAmount.setEnd(0);
		aberrationAmount.restart();
		this.type = AberrationType.ScreenGather;
		this.setFullscreenAberration(true);
		this.duration = duration;
		stateTime = 0;
	}
	
	public void flickerIn(float amount, float duration) {
		aberrationAmount.setInterpolation(Interpolation.circle);
		aberrationAmount.setDuration(duration);
		aberrationAmount.setStart(amount);
		aberrationAmount.setEnd(0);
		aberrationAmount.restart();
		this.setUIAbberation(true);
		this.type = AberrationType.FlickerIn;
		this.duration = duration;
		stateTime = 0;
		// This starting value is only visible until the next update, which overwrites amount with
		// the tween value.
		this.amount = amount;
	}
	
	public void flickerOut(float endAmount, float duration) {
		aberrationAmount.setInterpolation(Interpolation.circle);
		aberrationAmount.setDuration(duration);
		aberrationAmount.setEnd(endAmount);
		aberrationAmount.setStart(0);
		aberrationAmount.restart();
		this.setUIAbberation(true);
		this.type = AberrationType.FlickerOut;
		this.duration = duration;
		stateTime = 0;
		this.amount = 0;
	}

	/**
	 * The two render targets are kept mutually exclusive: enabling one always disables the other.
	 */
	private void setUIAbberation(boolean  b) {
		this.renderUIAberration = b;
		renderFullscreenAberration = !b;
		
	}

	private void setFullscreenAberration(boolean b) {
		this.renderFullscreenAberration = b;
		this.renderUIAberration = !b;
		
	}
	
	public void update(float delta) {
		aberrationAmount.act(delta);
		amount = aberrationAmount.getValue();
		stateTime += delta;
		if (type == AberrationType.ScreenSplit){
			// The split follows the camera shake: amount becomes tweenValue * -currentShakeAmount
			// * 0.01. For example, a tween value of 2 with a shake of 10 gives -0.2, and the
			// result is 0 once the shake amount is 0.
			amount*=- Game.panner.currentShakeAmount * 0.01f;
		}
		if (stateTime >= duration){
			this.renderUIAberration = false;
			this.renderFullscreenAberration = false;
		}
		
		this.generalJitter = 0;
		// Jitter depends only on the global state time: a 0..1 wave times a 0.5..1.5 wave, cubed,
		// scaled by 0.1 and halved, so it never exceeds about 0.169. At time 0 it is 0.5 cubed *
		// 0.05 = 0.00625.
		this.generalJitter = (1+MathUtils.sin(Halfway.stateTime * 3f))*0.5f;
		this.generalJitter *= (1+MathUtils.sin(Halfway.stateTime * 6f)*0.5f);
		this.generalJitter = (float) Math.pow(this.generalJitter, 3);
		this.generalJitter *= 0.1f;
		generalJitter -= generalJitter * 0.5f;
	}

}
