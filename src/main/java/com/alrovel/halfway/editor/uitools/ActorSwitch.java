/*
 * Works as a two-state switch: it shows the style's on or off drawable according to its checked
 * flag, and the hover drawable while the pointer is over it. A click fires a ChangeEvent before
 * flipping the flag, so listeners that read isChecked during that event still see the old state.
 * The toggle methods set the state and drawable directly and fire no event.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ActorSwitch extends Image {
	private boolean checked;
	private ActorSwitchStyle style;
	
	public ActorSwitch(ActorSwitchStyle style) {
		super(style.off);
		this.style = style;
		
		InputListener click = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning true claims the touch, so touchUp is delivered to this listener.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				fire(new ChangeListener.ChangeEvent());
				// The drawable is not changed here; it stays on hover until exit applies on or
				// off.
				checked = !checked;
			}
			
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				setDrawable(ActorSwitch.this.style.hover);
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (checked) {
					setDrawable(ActorSwitch.this.style.on);
				} else {
					setDrawable(ActorSwitch.this.style.off);
				}
			}
		};
		addListener(click);
	}
	
	public void toggle() {
		checked = !checked;
		if (checked) {
			setDrawable(style.on);
		} else {
			setDrawable(style.off);
		}
	}
	
	public void toggleOn() {
		checked = true;
		setDrawable(style.on);
	}
	
	public void toggleOff() {
		checked = false;
		setDrawable(style.off);
	}
	
	public void toggle(boolean toggleOn) {
		this.checked = toggleOn;
		if (checked) {
			setDrawable(style.on);
		} else {
			setDrawable(style.off);
		}
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public static class ActorSwitchStyle {
		Drawable on;
		Drawable off;
		Drawable hover;
	}
}
