/*
 * Tab header that labels itself with its Tab's name and shows inactive, active or locked by
 * swapping the table's background, using the same transitions as Switch. A touch up fires a
 * ChangeEvent from the button without changing its state, and the listener can then switch tabs.
 * Hover backgrounds are used only while inactive. Each background change that calls pad(0) resets
 * all padding, which also replaces the paddingTop set in setup.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class TabButton extends Table {
	
	public enum TabButtonState {
		inactive, active, locked;
	}

	private TabButtonState state = TabButtonState.inactive;
	private TabButtonStyle style;
	private Label text;
	private String tabName;
	private Tab tab;

	public TabButton(Tab tab, TabButtonStyle style) {
		this.style = style;
		this.tabName = tab.getTabName();
		this.tab = tab;
		setTouchable(Touchable.enabled);
		setupSwitch();		
	}

	private void setupSwitch() {
		text = UIFactory.newLabel(tabName);
		add(text).fillX().padLeft(15).padRight(15).padBottom(2);

		addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true makes scene2d deliver the matching touchUp to this listener.
				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				TabButton.this.fire(new ChangeListener.ChangeEvent());
			}

			public void enter(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
				if (state == TabButtonState.inactive) {
					TabButton.this.setBackground(style.hover);
					pad(0);
				}
			}

			public void exit(InputEvent event, float x, float y, int pointer,
					Actor fromActor) {
				if (state == TabButtonState.inactive) {
					TabButton.this.setBackground(style.inactive);
					pad(0);
				}
			}
		});

		this.setBackground(style.inactive);
		this.padTop(style.paddingTop);
	}

	public String getTabeName() {
		return tabName;
	}
	
	public Tab getTab() {
		return tab;
	}

	public boolean isSwitchedOn() {
		return state == TabButtonState.active;
	}

	/**
	 * Locked stays locked; otherwise active and inactive swap.
	 */
	public void toggle() {
		if (state == TabButtonState.locked) {
			return;
		}
		if (state == TabButtonState.active) {
			state = TabButtonState.inactive;
			this.setBackground(style.inactive);
			pad(0);
		} else {
			state = TabButtonState.active;
			this.setBackground(style.active);
			pad(0);
		}
	}

	public void toggleOff() {
		if (state == TabButtonState.locked) {
			return;
		}
		state = TabButtonState.inactive;
		this.setBackground(style.inactive);
		pad(0);
	}

	public void toggleOn() {
		if (state == TabButtonState.locked) {
			return;
		}
		state = TabButtonState.active;
		this.setBackground(style.active);
		pad(0);
	}

	/**
	 * Inactive is left alone; active becomes locked and locked becomes active.
	 */
	public void toggleLock() {
		if (state == TabButtonState.inactive) {
			return;
		}
		if (state == TabButtonState.active) {
			state = TabButtonState.locked;
			this.setBackground(style.locked);
		} else {
			state = TabButtonState.active;
			this.setBackground(style.active);
		}
	}

	public void unlock() {
		if (state != TabButtonState.locked) {
			return;
		}
		state = TabButtonState.active;
		this.setBackground(style.active);
	}

	public static class TabButtonStyle {
		public Drawable active, inactive, locked, hover;
		public BitmapFont font;
		public Color fontColor;
		public float paddingTop = 0f;
	}
}
