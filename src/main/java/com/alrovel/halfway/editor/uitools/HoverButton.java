/*
 * A table holding one image that acts as a button, switching among the style's default, hover and
 * pressed drawables as the pointer enters, leaves, presses and releases. The style also sets the
 * padding above the image.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class HoverButton extends Table {
	private HoverButtonStyle style;
	/**
	 * Set by enter and exit, so touchUp can choose between the hover and default drawables.
	 */
	private boolean hovered = false;
	
	private Image buttonImage;
	
	public HoverButton(HoverButtonStyle buttonStyle) {
		this.style = buttonStyle;
		setupHoverButton();
	}
	
	private void setupHoverButton() {
		buttonImage = new Image(style.defaultBg);
		buttonImage.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					buttonImage.setDrawable(style.downBg);
					// Returning true claims the touch, so touchUp reaches this listener even when
					// the release happens outside the image.
					return true;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// The drawable after release depends on whether the pointer is still over the
					// button. The change event fires only when the release is over the button.
					if (hovered) {
						buttonImage.setDrawable(style.hoverBg);
					} else {
						buttonImage.setDrawable(style.defaultBg);
					}
					
					// hit takes the local coordinates passed to touchUp and returns null for a
					// point outside the image.
					if (buttonImage.hit(x, y, true) != null) {
						fire(new ChangeListener.ChangeEvent());
					}
				}
				
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					buttonImage.setDrawable(style.hoverBg);
					hovered = true;
				}
				
				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
					buttonImage.setDrawable(style.defaultBg);
					hovered = false;
				}
		});
		add(buttonImage);
		padTop(style.paddingTop);
	}
	
	public static class HoverButtonStyle {
		public Drawable defaultBg;
		public Drawable hoverBg;
		public Drawable downBg;
		/**
		 * Read once during setup, so the default gives 5 pixels above the image.
		 */
		public float paddingTop = 5f;
		
		public HoverButtonStyle() {
		}
	}
}
