package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Tooltip whose text is fixed at construction and returned unchanged.
 */
public class TextToolTip extends ToolTip {
	private String text;
	
	public TextToolTip(String text, Drawable background,
			ToolTipAlignment alignment) {
		super(background, alignment);
		this.text = text;
		updateText();
	}

	/**
	 * The base constructor asks for the text before the field is assigned; it gets "" and the
	 * constructor then sets the real text.
	 */
	@Override
	public String getToolTipText() {
		return text == null ? "" : text;
	}
}
