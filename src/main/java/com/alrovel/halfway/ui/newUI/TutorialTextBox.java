/*
 * Shows one tutorial page as wrapped white text in a context box anchored at the bottom, with a
 * red HIDE label and two arrow images that step through Game.tutorialTexts. Its height comes from
 * measuring the full text at the fixed wrap width of 330 and adding 30. The arrows never change
 * this box: they move Game.data.currentTutorial with wrap-around, ask Game.ui to show a box for
 * the new text, and then remove this one. Hovering the box sets the shared cursor-inside-menu
 * flag, so the game can tell the pointer is over a menu.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.game.Game;

public class TutorialTextBox extends ContextBox {

  private String targetText;
  private Label text;
  private Label close;
  private Vector2 targetPoint = new Vector2();
  private float targetHeight;
  private StringBuilder currentText = new StringBuilder();
  BitmapFont.TextBounds bounds = new BitmapFont.TextBounds();
  public Image nextTutorial;
  public Image previousTutorial;
  int alignment;

  int currentTutorial =0;

  private static int DIALOGUE_WIDTH = 330;
  /**
   * The extra 20 gives the 10-pixel left margin used when the label is placed at x 10.
   */
  private static int DIALOGUEBOX_WIDTH = DIALOGUE_WIDTH + 20;

  public TutorialTextBox (String targetText, int alignment) {
    super(ContextBox.ContextBoxDirection.Bottom, GameUI.majorDistinctColor);
    // Touch must be enabled so the box gets the hover events and its children get clicks.
    this.setTouchable(Touchable.enabled);
    text = new Label(currentText, Game.assets.uiLibrary.standardLabelStyle);
    text.setColor(Color.WHITE);



    text.setWrap(true);

    text.setWidth(DIALOGUE_WIDTH);

    // left-aligned label, left-aligned lines
    text.setAlignment(Align.left, Align.left);

    // measure the full text once to size the box
    text.setText(targetText);
    // Forcing layout at width 330 with wrapping on makes getPrefHeight count the wrapped lines; a
    // text measuring 60 high gives a box 90 high.
    text.invalidate();
    text.validate();
    targetHeight = text.getPrefHeight()+30;
    // The label stays empty until showAll fills it at the end of the constructor.
    text.setText(null);

    this.targetText = targetText;

    this.alignment = alignment;

    Game.assets.uiLibrary.font.getMultiLineBounds(this.targetText, bounds);
    setSize(DIALOGUEBOX_WIDTH,targetHeight);

    text.setPosition(10,-13);
    addActor(text);

    nextTutorial =  new Image(Game.assets.uiLibrary.contextBoxTriangleLeft);
    previousTutorial =  new Image(Game.assets.uiLibrary.contextBoxTriangleRight);

    addListener(new InputListener() {
      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        Game.data.setCursorInsideMenu(true);
        super.enter(event, x, y, pointer, fromActor);
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        Game.data.setCursorInsideMenu(false);
        super.exit(event, x, y, pointer, fromActor);
      }
    });

    // The arrows sit near the right edge of the 350-wide box, previous at x 310 and next at x 330.
    nextTutorial.setPosition(330,10);
    nextTutorial.addListener(new ClickListener(){
      @Override
      public void clicked(InputEvent event, float x, float y) {
        Game.data.currentTutorial++;
        // Wraps past the last page: with 5 texts, index 4 becomes 5, which equals the size, so it
        // resets to 0.
        if(Game.data.currentTutorial == Game.tutorialTexts.tutorialTexts.size){
          Game.data.currentTutorial = 0;
        }
        Game.ui.showTutorialText(Game.tutorialTexts.tutorialTexts.get(Game.data.currentTutorial));
        // The replacement box is requested before this one removes itself.
        TutorialTextBox.this.remove();
      }
    });

    previousTutorial.setPosition(310,10);
    previousTutorial.addListener(new ClickListener(){
      @Override
      public void clicked(InputEvent event, float x, float y) {
        Game.data.currentTutorial--;
        // Wraps before the first page: from 0 the index becomes -1 and is reset to size - 1.
        if(Game.data.currentTutorial <0){
          Game.data.currentTutorial = Game.tutorialTexts.tutorialTexts.size -1;
        }
        Game.ui.showTutorialText(Game.tutorialTexts.tutorialTexts.get(Game.data.currentTutorial));
        TutorialTextBox.this.remove();
      }
    });

    close = new Label("HIDE", Game.assets.uiLibrary.standardLabelStyle);
    close.setColor(Color.RED);
    // Keeps HIDE 17 below the top edge, whatever height the text produced.
    close.setPosition(315,targetHeight-17);

    close.addListener(new ClickListener()
    {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        TutorialTextBox.this.remove();
      }
    });

    addActor(nextTutorial);
    addActor(previousTutorial);
    addActor(close);




    showAll();
  }

  /**
   * Relays out the new text, then pins the label to the fixed width and measured height with
   * top-left alignment so text starts at the top.
   */
  public void updateText(String s) {
    text.setText(s);
    text.invalidate();
    text.validate();
    text.setWidth(DIALOGUE_WIDTH);
    text.setHeight(targetHeight);
    // top-left label, left-aligned lines
    text.setAlignment(Align.top | Align.left, Align.left);
  }

  /**
   * Clears and refills the reused buffer with the whole target text, so the page appears at once.
   */
  public void showAll() {
    currentText.setLength(0);
    currentText.append(targetText);
    updateText(currentText.toString());
  }
}
