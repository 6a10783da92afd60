/*
 * Shows a dark, 75%-opaque label box with a small pointer triangle, whose text comes from
 * subclasses through getToolTipText and is always shown in upper case. getToolTipText is called
 * from the constructor, before any subclass fields are assigned, and again on each updateText and
 * hover. attachTo does not add this table to the stage: it sends the current text and
 * positiveDisplay to Game.ui's shared mouse context while the pointer is over the target actor.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.alrovel.halfway.game.Game;

import java.util.Locale;

public abstract class ToolTip extends Table {
  /**
   * Shared static tint for both the background and the triangle, so changing it recolours every
   * tooltip.
   */
  public static Color darkGrey = new Color(0.19607843f, 0.22745098f, 0.29803923f, 0.75f);
  private Image triangle;
  private Label text;

  private Vector2 tmp = new Vector2();
  private Vector2 offset = new Vector2();
  private Drawable background;
  private ToolTipAlignment alignment;
  private float showDelay = 0.2f;

  /**
   * Read at each hover, not at attach time, so changing it after attachTo still affects later
   * displays.
   */
  public boolean positiveDisplay = true;

  public ToolTip(Drawable background, ToolTipAlignment alignment) {
    this.setTouchable(Touchable.disabled);
    this.setBackground(background);
    this.background = background;
    this.alignment = alignment;

    // Locale.US keeps upper-casing independent of the device locale, which would otherwise change
    // letters such as the Turkish dotted i.
    text = new Label(getToolTipText().toUpperCase(Locale.US), Game.assets.uiLibrary.standardLabelStyle);
    text.setColor(Color.WHITE);

    this.add(text);

    triangle = new Image(Game.assets.uiLibrary.popupTriangle);
    triangle.setColor(darkGrey);
    this.addActor(triangle);
  }

  public void updateText() {
    text.setText(getToolTipText().toUpperCase(Locale.US));
    // Box size is the label's preferred size plus 20 horizontal and 13 vertical padding.
    setWidth(text.getPrefWidth() + 20);
    setHeight(text.getPrefHeight() + 13);
    // The triangle sits just below the bottom edge: near the right end for Left (8 in from the
    // preferred width) and near the left end at x 9 for Right.
    if (alignment == ToolTipAlignment.Left) {
      triangle.setX(getPrefWidth() - 8);
      triangle.setY(-8);
    } else if (alignment == ToolTipAlignment.Right) {
      triangle.setX(9);
      triangle.setY(-8);
    }
  }

  public abstract String getToolTipText();

  public void setOffset(float x, float y) {
    offset.set(x,y);
    if (alignment == ToolTipAlignment.Left) {
      triangle.setX(getPrefWidth() - 8);
      triangle.setY(-8);
    } else if (alignment == ToolTipAlignment.Right) {
      triangle.setX(9);
      triangle.setY(-8);
    }
  }

  /**
   * Always tints with darkGrey rather than the actor colour, and draws nothing when the background
   * is null.
   */
  @Override
  protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
    if (background != null) {
      batch.setColor(darkGrey);
      background.draw(batch, x, y, getWidth(), getHeight());
    }
  }

  public void attachTo(Actor actor) {
    actor.addListener(new InputListener() {
      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        Game.ui.showMouseContext(getToolTipText(), positiveDisplay);
      }

      @Override
      public boolean mouseMoved(InputEvent event, float x, float y) {
        return false;
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        Game.ui.hideMouseContext();
      }
    });
  }

  public enum ToolTipAlignment {
    Left,
    Right
  }
}
