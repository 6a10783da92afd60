/*
 * Builds a fixed-layer panel: dark background, faint detail texture, a 20-high label strip at the
 * bottom edge with a line above it, a content group and a border. Actors added from outside go
 * into the content group, which sits below the border, so the border always draws over contents.
 * setSize stretches every layer, and a capture listener keeps Game.data's cursor-inside-menu flag
 * in step with hovering over the panel or any child.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;

public class UIBox extends Group {
  Image boxBackground = new Image(Game.assets.uiLibrary.generalRect);
  Image boxBorder;
  Image boxDetail;
  Image lineDetail;
  Image labelBackdrop;
  Label label;
  Group additionalActors;

  public UIBox() {
    boxBackground.setColor(GameUI.darkWindowBackgroundColor);
    boxBorder = new Image(Game.assets.uiLibrary.generalBorder);
    boxBorder.setColor(GameUI.majorDistinctColor);
    // The border covers the whole panel, so it ignores touch to let hits fall through to the
    // content below it.
    boxBorder.setTouchable(Touchable.disabled);
    labelBackdrop = new Image(Game.assets.uiLibrary.generalRect);
    labelBackdrop.setColor(GameUI.lightWindowBackgroundColor);
    label = new Label("LABEL", Game.assets.uiLibrary.standardLabelStyle);
    label.setAlignment(Align.center);
    label.setPosition(0,1);

    boxDetail = new Image(Game.assets.uiLibrary.boxDetail);
    boxDetail.setPosition(0,2);
    boxDetail.setColor(GameUI.majorDistinctColor);
    // setColor copies the colour into the image's own Color, so changing alpha here affects only
    // this image.
    boxDetail.getColor().a = 0.1f;
    lineDetail = new Image(Game.assets.uiLibrary.generalRect);
    lineDetail.setColor(GameUI.majorDistinctColor);
    lineDetail.getColor().a = 0.4f;
    lineDetail.setPosition(0,20);

    additionalActors = new Group();

    // Called only once all layers exist, because the overridden setSize resizes each of them.
    setSize(70,80);
    // super.addActor is needed because the overridden addActor redirects to the content group;
    // this order sets the drawing order, back to front.
    super.addActor(boxBackground);
    super.addActor(boxDetail);
    super.addActor(labelBackdrop);
    super.addActor(label);
    super.addActor(lineDetail);
    super.addActor(additionalActors);
    super.addActor(boxBorder);

    addCaptureListener(new InputListener() {
      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        Game.data.setCursorInsideMenu(true);
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        // Only mouse-movement exits (pointer -1) clear the flag, so touch releases leave it set.
        if (pointer != -1) return;
        Game.data.setCursorInsideMenu(false);
      }
    });
  }

  public void setLabelText(String s) {
    label.setText(s);
  }

  @Override
  public void addActor(Actor actor) {
    additionalActors.addActor(actor);
  }

  @Override
  public void setSize(float width, float height) {
    super.setSize(width, height);
    boxBackground.setSize(width,height);
    boxBorder.setSize(width,height);
    // The detail keeps its own height and is only stretched horizontally.
    boxDetail.setSize(width,boxDetail.getHeight());
    lineDetail.setSize(width, 1);
    labelBackdrop.setSize(width, 20);
    label.setSize(width,20);
  }
}
