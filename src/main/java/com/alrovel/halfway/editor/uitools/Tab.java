/*
 * Content panel that fills its parent, draws the style's background, accepts touches and carries
 * the name its TabButton shows.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Tab extends Table {

	private TabStyle style;
	private String tabName;

	public Tab(String tabName, TabStyle style) {
		this.style = style;
		this.tabName = tabName;
		setTouchable(Touchable.enabled);
		setup();
	}
	
	private void setup() {
		this.setBackground(style.background);
		this.setFillParent(true);
	}

	public String getTabName() {
		return tabName;
	}
	
	public static class TabStyle {
		public Drawable background;
	}
}
