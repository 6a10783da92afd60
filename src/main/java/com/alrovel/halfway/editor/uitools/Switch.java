/*
 * Three-state image switch (inactive, active, locked) that changes its drawable with each state. A
 * touch up fires a ChangeEvent from the switch but leaves the state alone, so listeners decide
 * what to do. Hovering swaps the drawable only while inactive. A switch can be locked only from
 * active, and while locked it ignores toggle, toggleOn and toggleOff until toggleLock or unlock
 * returns it to active.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Switch extends Table {
	
	public enum SwitchState {
		inactive, active, locked;
	}

	private SwitchState state = SwitchState.inactive;
	private SwitchStyle style;
	private Image switchImage;

	public Switch(SwitchStyle style) {
		this.style = style;
		setupSwitch();
	}

	private void setupSwitch() {
		switchImage = new Image(style.inactiveDefault);
		switchImage.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true makes scene2d deliver the matching touchUp to this listener.
				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Fires even if the pointer is released outside the image.
				Switch.this.fire(new ChangeListener.ChangeEvent());
			}

			public void enter(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
				if (state == SwitchState.inactive) {
					switchImage.setDrawable(style.inactiveHovered);
				}
			}

			public void exit(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
				if (state == SwitchState.inactive) {
					switchImage.setDrawable(style.inactiveDefault);
				}
			}
		});

		add(switchImage);
		this.padTop(style.paddingTop);
	}

	public boolean isSwitchedOn() {
		return state == SwitchState.active;
	}

	/**
	 * Locked stays locked; otherwise active and inactive swap.
	 */
	public void toggle() {
		if (state == SwitchState.locked) {
			return;
		}
		if (state == SwitchState.active) {
			state = SwitchState.inactive;
			switchImage.setDrawable(style.inactiveDefault);
		} else {
			state = SwitchState.active;
			switchImage.setDrawable(style.active);
		}
	}

	public void toggleOff() {
		if (state == SwitchState.locked) {
			return;
		}
		state = SwitchState.inactive;
		switchImage.setDrawable(style.inactiveDefault);
	}

	public void toggleOn() {
		if (state == SwitchState.locked) {
			return;
		}
		state = SwitchState.active;
		switchImage.setDrawable(style.active);
	}

	/**
	 * Inactive is left alone; active becomes locked and locked becomes active.
	 */
	public void toggleLock() {
		if (state == SwitchState.inactive) {
			return;
		}
		if (state == SwitchState.active) {
			state = SwitchState.locked;
			switchImage.setDrawable(style.locked);
		} else {
			state = SwitchState.active;
			switchImage.setDrawable(style.active);
		}
	}

	public void unlock() {
		if (state != SwitchState.locked) {
			return;
		}
		state = SwitchState.active;
		switchImage.setDrawable(style.active);
	}

	public static class SwitchStyle {

		public Drawable locked, active, inactiveDefault,
				inactiveHovered;
		public float paddingTop = 5f;
	}
}
