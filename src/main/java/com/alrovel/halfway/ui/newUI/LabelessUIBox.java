/*
 * Builds a framed panel from four layers drawn in this order: background, a faint detail strip, a
 * content group and the border. addActor is overridden so that actors added by callers go into the
 * content group, below the border. flash plays a pulse: a rectangle appears behind the content,
 * grows and fades, then removes itself. Enter and mouse exit keep Game.data's cursor-inside-menu
 * flag current.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;

public class LabelessUIBox extends Group {
    Image boxBackground, boxBorder, boxDetail;
    /**
     * Holds all actors that callers add, so they stay between the background layers and the
     * border.
     */
    Group additionalActors;

    public LabelessUIBox() {

        boxBackground = new Image(Game.assets.uiLibrary.generalRect);
        boxBackground.setColor(GameUI.darkWindowBackgroundColor);

        boxBorder = new Image(Game.assets.uiLibrary.generalBorder);
        boxBorder.setColor(GameUI.majorDistinctColor);
        // The border and the detail strip do not take input, so touches reach the content beneath
        // them.
        boxBorder.setTouchable(Touchable.disabled);

        boxDetail = new Image(Game.assets.uiLibrary.boxDetail);
        boxDetail.setPosition(0, 0);
        boxDetail.setColor(GameUI.majorDistinctColor);
        boxDetail.getColor().a = 0.05f;
        boxDetail.setTouchable(Touchable.disabled);

        additionalActors = new Group();

        // This call has to follow the image creation because the setSize override resizes them;
        // the default panel is 70 by 80.
        setSize(70, 80);

        // super.addActor is used to bypass the override, which would otherwise put the frame
        // layers inside the content group.
        super.addActor(boxBackground);
        super.addActor(boxDetail);
        super.addActor(additionalActors);
        super.addActor(boxBorder);

        addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                Game.data.setCursorInsideMenu(true);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pointer != -1) return;
                Game.data.setCursorInsideMenu(false);
            }
        });
    }


    public void flash(float delay, float time) {
        // Uses a default end scale of 2, doubling the rectangle's size.
        flash(delay, time, 2);
    }

    public void flash(float delay, float time, float scale) {
        Image image = new Image(Game.assets.uiLibrary.generalRect);
        image.setSize(getWidth(), getHeight());

        // Centring the origin makes the rectangle grow evenly around the panel's middle.
        image.setOrigin(getWidth()/2, getHeight()/2);
        image.setColor(GameUI.majorDistinctColor);
        image.getColor().a = 0;

        // Inserting the rectangle just before the content group draws it above the background and
        // detail strip but below the content and border.
        addActorBefore(additionalActors, image);
        // The rectangle waits for delay, jumps to 0.4 alpha, then grows to scale while fading to 0
        // over time, and finally removes itself so repeated flashes leave no actors behind.
        image.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.alpha(.4f),
                Actions.parallel(Actions.scaleTo(scale, scale, time), Actions.alpha(0, time)),
                Actions.removeActor()
        ));
    }

    @Override
    public void addActor(Actor actor) {
        additionalActors.addActor(actor);
    }

    public void setLinesColor(Color color) {
        boxBorder.setColor(color);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        boxBackground.setSize(width, height);
        boxBorder.setSize(width, height);
        // The detail strip stretches to the panel width but keeps its own texture height.
        boxDetail.setSize(width, boxDetail.getHeight());
    }
}
