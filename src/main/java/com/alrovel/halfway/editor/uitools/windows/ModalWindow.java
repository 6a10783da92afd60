/*
 * A full-screen table that covers the stage with a backdrop drawable and centres a modal,
 * non-movable WindowAligned inside it. Subclasses build their content and pass it to add, which
 * this class redirects into the inner window, so their widgets end up in the window and not on the
 * backdrop. Closing is done by removing this whole table, and okClicked is the flag subclasses set
 * before they do so.
 */
package com.alrovel.halfway.editor.uitools.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.alrovel.halfway.editor.uitools.WindowAligned;

public class ModalWindow extends Table {

	ModalWindowStyle style;
	WindowAligned window;
	protected Table table;

	public boolean okClicked;
	
	private Drawable background;
	
	
	public ModalWindow(String title, int align, ModalWindowStyle style) {
		super();
		setFillParent(true);
		center();
		this.style = style;
		setupWindow(style, title,  align);	
	}
	
	
	private void setupWindow(ModalWindowStyle style, String title, int align) {
		setBackground(style.modalBackground);
		background = style.modalBackground;

		window = new WindowAligned(title, style, align);
		window.setModal(true);
		window.setMovable(false);
		// super.add bypasses the overridden add below, which would otherwise put the window inside
		// itself.
		super.add(window);
	}
	
	
	// Stretches the modal background over the whole table area.
	@Override
	 protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
	  if (background != null) {
	   Color color = getColor();
	   // The actor's colour is multiplied by parentAlpha, so fading this table also fades the
	   // backdrop.
	   batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
	   background.draw(batch, 0, 0, getWidth(), getHeight());
	  }
	 }
	
	
	// Content is placed inside the inner window, not the full-screen table.
	@Override
	public Cell add(Actor actor) {
		return window.add(actor);
	}
	
	
	/**
	 * Adds the backdrop drawable to the window style. If it is null, drawBackground draws nothing.
	 */
	public static class ModalWindowStyle extends WindowAligned.WindowAlignedStyle {
		public Drawable modalBackground;
	}
}
