/*
 * Makes a 26-high button with a centred label that ignores touch, so clicks reach the button. The
 * width is either the label's width plus 30 (a 50-wide label gives 80) or a caller-given value,
 * and the label is stretched to fill the button.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;

public class UITextButton extends LabelessUIButton {
  public UITextButton(String text) {
    Label label = new Label(text, Game.assets.uiLibrary.standardLabelStyle);
    label.setAlignment(Align.center);
    label.setTouchable(Touchable.disabled);
    setSize(label.getWidth() + 30, 26);
    label.setSize(getWidth(), getHeight());
    addActor(label);
  }

  public UITextButton(String text, int width) {
    Label label = new Label(text, Game.assets.uiLibrary.standardLabelStyle);
    label.setAlignment(Align.center);
    label.setTouchable(Touchable.disabled);
    setSize(width, 26);
    label.setSize(getWidth(), getHeight());
    addActor(label);
  }
}
