/*
 * Drop-down selector widget for scene2d: the closed box draws the selected string over its
 * background, and a left-button touch opens a SelectList popup that is added straight to the
 * stage. The popup is placed from the screen position that draw records each frame. setItems turns
 * items into strings and recomputes the preferred size from the style's font and background, so a
 * style has to be set before items. While open, the popup's capture listener sees every stage
 * touch: a left touch picks the row under it and fires a ChangeEvent from the box, and the touch
 * up closes the popup. The popup also closes itself when the box's screen position changes.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** A SelectBox (aka a "combo box", "drop-down list") allows a user to choose one of a number of values from a list. When inactive,
 * the selected value is displayed. When activated, it shows the list of values that may be selected. */
public class SelectBoxFlexible extends Widget {
	/**
	 * Never null once constructed; setItems reads its background and font, so it is assigned
	 * before items.
	 */
	SelectBoxFlexibleStyle style;
	/**
	 * A String[] after setItems; other object arrays are converted element by element.
	 */
	String[] items;
	/**
	 * Reset to 0 by setItems; draw and getSelection index items with it directly.
	 */
	int selectedIndex = 0;
	/**
	 * Scratch copy of the selected item's bounds, overwritten on each draw.
	 */
	private final BitmapFont.TextBounds bounds = new BitmapFont.TextBounds();
	/**
	 * Bottom-left corner of the box in screen coordinates, written at the end of every draw; the
	 * popup opens from it and watches it for movement.
	 */
	final Vector2 screenCoords = new Vector2();
	/**
	 * Static scratch vector shared by every instance and by the popup's listeners; its value is
	 * only meaningful right after it is set.
	 */
	static final Vector2 tmpCoords = new Vector2();
	/**
	 * Null until first opened; the popup counts as closed when it has no parent.
	 */
	SelectList list;
	private float prefWidth, prefHeight;

	public SelectBoxFlexible (Object[] items, Skin skin) {
		this(items, skin.get(SelectBoxFlexibleStyle.class));
	}

	public SelectBoxFlexible (Object[] items, Skin skin, String styleName) {
		this(items, skin.get(styleName, SelectBoxFlexibleStyle.class));
	}

	public SelectBoxFlexible (Object[] items, SelectBoxFlexibleStyle style) {
		setStyle(style);
		setItems(items);
		setWidth(getPrefWidth());
		setHeight(getPrefHeight());
		addListener(new InputListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// Only the primary button is handled; returning false leaves other buttons to
				// other listeners.
				if (button != 0) return false;
				// A second click while the popup is on the stage closes it instead of opening
				// another.
				if (list != null && list.getParent() != null) {
					list.remove();
					return true;
				}
				Stage stage = getStage();
				// screenCoords comes from the last draw, so the box should have been drawn before
				// it is clicked; it is converted back because the popup lives directly on the
				// stage.
				stage.screenToStageCoordinates(tmpCoords.set(screenCoords.x, screenCoords.y));
				list = new SelectList(tmpCoords.x, tmpCoords.y);
				stage.addActor(list);
				return true;
			}
		});
	}

	/**
	 * If items are already set, setItems runs again so the preferred size follows the new font and
	 * background, which also resets the selection to 0.
	 */
	public void setStyle (SelectBoxFlexibleStyle style) {
		if (style == null) throw new IllegalArgumentException("style cannot be null.");
		this.style = style;
		if (items != null)
			setItems(items);
		else
			invalidateHierarchy();
	}

	public SelectBoxFlexibleStyle getStyle () {
		return style;
	}

	public void setItems (Object[] items) {
		if (items == null) throw new IllegalArgumentException("items cannot be null.");
		// For example {1, null} becomes {"1", "null"} through String.valueOf.
		if (!(items instanceof String[])) {
			String[] strings = new String[items.length];
			for (int i = 0, n = items.length; i < n; i++)
				strings[i] = String.valueOf(items[i]);
			items = strings;
		}
		this.items = (String[])items;
		selectedIndex = 0;

		Drawable background = style.background;
		BitmapFont font = style.font;
		// Insets plus cap height minus twice the descent (BitmapFont descent is negative), floored
		// at the background's minimum height; insets 4 and 4, cap height 10 and descent -3 give 8
		// + 10 + 6 = 24.
		prefHeight = Math.max(background.getTopHeight() + background.getBottomHeight() + font.getCapHeight() - font.getDescent() * 2,
			background.getMinHeight());

		float maxWidth = 0;
		for (int i = 0; i < this.items.length; i++) {
			maxWidth = Math.max(font.getBounds(this.items[i]).width, maxWidth);
		}

		// Widest item plus horizontal insets; the itemSpacing values are not included.
		prefWidth = background.getLeftWidth() + background.getRightWidth() + maxWidth;

		invalidateHierarchy();
	}

	public void draw (Batch batch, float parentAlpha) {
		Drawable background = style.background;
		BitmapFont font = style.font;
		Color fontColor = style.fontColor;
		Color color = getColor();

		float x = getX();
		// The background is shifted up by itemSpacingBottom and made taller by both vertical
		// spacings, so it reaches outside the widget's own bounds.
		float y = getY() + style.itemSpacingBottom;
		float width = getWidth();
		float height = getHeight() + style.itemSpacingBottom + style.itemSpacingTop;

		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		background.draw(batch, x, y, width, height);

		if (items.length > 0) {
			float availableWidth = width - background.getLeftWidth() - background.getRightWidth();
			// Counts the glyphs of the selected string that fit between the side insets; only that
			// many are drawn, which clips long text.
			int visibleGlyphCount = font.computeVisibleGlyphs(items[selectedIndex], 0, items[selectedIndex].length(), availableWidth);
			bounds.set(font.getBounds(items[selectedIndex]));
			// Each half is truncated separately; height 25 and text height 11 give 12 + 5 = 17,
			// and itemSpacingBottom is then added on top of y, which already includes it.
			float textY = (int)(height / 2) + (int)(bounds.height / 2);

			font.setColor(fontColor.r, fontColor.g, fontColor.b, fontColor.a * parentAlpha);
			font.draw(batch, items[selectedIndex], x + background.getLeftWidth() + style.itemSpacingLeft,
				y + textY + style.itemSpacingBottom, 0, visibleGlyphCount);
		}

		getStage().toScreenCoordinates(screenCoords.set(x, y), batch.getTransformMatrix());
	}

	/**
	 * The caller must keep the index within 0 to items.length - 1.
	 */
	public void setSelection (int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Linear search: with duplicates the last match wins; with no match the selection is
	 * unchanged.
	 */
	public void setSelection (String selection) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(selection)) this.selectedIndex = i;
		}
	}

	public int getSelectionIndex () {
		return selectedIndex;
	}

	public String getSelection () {
		return items[selectedIndex];
	}

	public float getPrefWidth () {
		return prefWidth;
	}

	public float getPrefHeight () {
		return prefHeight;
	}

	/**
	 * Popup listing every item as a row of equal height, hanging down from just above the box's
	 * bottom edge.
	 */
	class SelectList extends Actor {
		Vector2 oldScreenCoords = new Vector2();
		float itemHeight, textOffsetX, textOffsetY;
		/**
		 * Row being highlighted; it starts at the box's selection, and mouse movement changes it
		 * without committing.
		 */
		int listSelectedIndex = selectedIndex;
		/**
		 * Registered as a stage capture listener, so it sees touches and mouse moves anywhere on
		 * the stage before regular listeners.
		 */
		InputListener stageListener = new InputListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				if (button != 0) return false;
				stageToLocalCoordinates(tmpCoords.set(event.getStageX(), event.getStageY()));
				x = tmpCoords.x;
				y = tmpCoords.y;
				// Rows count from the top: with height 60 and itemHeight 20, y 45 gives (60 - 45)
				// / 20 = 0, the first row, and y 5 gives 2.
				if (x > 0 && x < getWidth() && y > 0 && y < getHeight()) {
					listSelectedIndex = (int)((getHeight() - y) / itemHeight);
					listSelectedIndex = Math.max(0, listSelectedIndex);
					listSelectedIndex = Math.min(items.length - 1, listSelectedIndex);
					selectedIndex = listSelectedIndex;
					// Fired on the box, so ChangeListeners added to the box receive the new
					// selection.
					if (items.length > 0) SelectBoxFlexible.this.fire(new ChangeListener.ChangeEvent());
				}
				// Returns true even for touches outside the list, so the following touch up
				// arrives and closes the popup.
				return true;
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				remove();
				event.getStage().removeCaptureListener(stageListener);
				super.touchUp(event, x, y, pointer, button);
			}

			public boolean mouseMoved (InputEvent event, float x, float y) {
				stageToLocalCoordinates(tmpCoords.set(event.getStageX(), event.getStageY()));
				x = tmpCoords.x;
				y = tmpCoords.y;
				if (x > 0 && x < getWidth() && y > 0 && y < getHeight()) {
					listSelectedIndex = (int)((getHeight() - y) / itemHeight);
					listSelectedIndex = Math.max(0, listSelectedIndex);
					listSelectedIndex = Math.min(items.length - 1, listSelectedIndex);
				}
				return true;
			}
		};

		public SelectList (float stageX, float stageY) {
			// Height and y are placeholders; layout sets the real size, and y is set once the
			// height is known.
			setBounds(stageX, 0, SelectBoxFlexible.this.getWidth(), 100);
			oldScreenCoords.set(screenCoords);
			layout();
			Stage stage = SelectBoxFlexible.this.getStage();
			// Puts the list's top 2.2 units above the box's bottom, so the list hangs downward
			// from there.
			setY(stageY - getHeight() + 2.2f);
			stage.addCaptureListener(stageListener);
		}

		private void layout () {
			BitmapFont font = style.font;
			Drawable listSelection = style.listSelection;

			float maxWidth = 0;
			for (int i = 0; i < items.length; i++) {
				maxWidth = Math.max(font.getBounds(items[i]).width, maxWidth);
			}

			// Cap height, twice the descent's magnitude, both vertical spacings and the selection
			// insets, then scaled by the parent's scaleY; the box must have a parent when the
			// popup opens.
			itemHeight = (font.getCapHeight() + -font.getDescent() * 2) + style.itemSpacingTop + style.itemSpacingBottom;
			itemHeight += listSelection.getTopHeight() + listSelection.getBottomHeight();
			itemHeight *= SelectBoxFlexible.this.getParent().getScaleY();

			float width = maxWidth + (listSelection.getLeftWidth() + listSelection.getRightWidth() + style.itemSpacingLeft
				+ style.itemSpacingRight);
			float height = items.length * itemHeight;
			textOffsetX = listSelection.getLeftWidth() + style.itemSpacingLeft;
			// Distance from a row's top down to the baseline used in draw.
			textOffsetY = listSelection.getTopHeight() + -font.getDescent() + style.itemSpacingBottom + style.itemSpacingTop;

			// At least as wide as the box, then scaled by the parent's scaleX; the height is
			// already scaled through itemHeight.
			setWidth(Math.max(width, SelectBoxFlexible.this.getWidth()) * SelectBoxFlexible.this.getParent().getScaleX());
			setHeight(height);
		}

		public void draw (Batch batch, float parentAlpha) {
			Drawable listBackground = style.listBackground;
			Drawable listSelection = style.listSelection;
			BitmapFont font = style.font;
			Color fontColor = style.fontColor;

			float x = getX();
			float y = getY();
			float width = getWidth();
			float height = getHeight();

			float scaleX = getParent().getScaleX();
			float scaleY = getParent().getScaleY();

			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			listBackground.draw(batch, x, y, width, height);

			// Rows are drawn from the top edge downward, moving itemY down one itemHeight per row.
			float itemY = height;
			for (int i = 0; i < items.length; i++) {
				if (listSelectedIndex == i) {
					listSelection.draw(batch, x, y + itemY - itemHeight, width, itemHeight);
				}
				font.setColor(fontColor.r, fontColor.g, fontColor.b, fontColor.a * parentAlpha);
				// The font is shared with the box, so the parent's scale is applied only for this
				// row and then reset to 1.
				font.setScale(scaleX, scaleY);
				font.draw(batch, items[i], x + textOffsetX, y + itemY - textOffsetY);
				font.setScale(1, 1);
				itemY -= itemHeight;
			}
		}

		public Actor hit (float x, float y, boolean touchable) {
			// Claims every point, so while open the list takes stage hits meant for actors beneath
			// it.
			return this;
		}

		public void act (float delta) {
			// Closes the popup once the box's screen position differs from the position recorded
			// when it opened.
			if (screenCoords.x != oldScreenCoords.x || screenCoords.y != oldScreenCoords.y) {
				getStage().removeCaptureListener(stageListener);
				remove();
			}
		}
	}

	static public class SelectBoxFlexibleStyle {
		public Drawable background;
		public Drawable listBackground;
		public Drawable listSelection;
		public BitmapFont font;
		public Color fontColor = new Color(1, 1, 1, 1);
		public float itemSpacingLeft = 0, itemSpacingRight = 0, itemSpacingTop = 0, itemSpacingBottom = 0;

		public SelectBoxFlexibleStyle () {
		}

		public SelectBoxFlexibleStyle (BitmapFont font, Color fontColor, Drawable background, Drawable listBackground,
			Drawable listSelection) {
			this.background = background;
			this.listBackground = listBackground;
			this.listSelection = listSelection;
			this.font = font;
			this.fontColor.set(fontColor);
		}

		/**
		 * Drawables and font are copied by reference and the color by value; the spacing values
		 * are not copied and stay 0.
		 */
		public SelectBoxFlexibleStyle (SelectBoxFlexibleStyle style) {
			this.background = style.background;
			this.listBackground = style.listBackground;
			this.listSelection = style.listSelection;
			this.font = style.font;
			this.fontColor.set(style.fontColor);
		}
	}
}
