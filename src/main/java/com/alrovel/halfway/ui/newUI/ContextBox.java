/*
 * Draws a bordered panel with a pointer triangle on one side, all tinted by a major colour. Actors
 * passed to addActor go into an inner group that sits between the background layers and the
 * border, so content draws under the border. setSize lays out the background, border, detail, line
 * and triangle according to the direction fixed at construction. Bottom has no triangle drawable,
 * so only the other directions show a triangle.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.alrovel.halfway.game.Game;

public class ContextBox extends Group {

    public enum ContextBoxDirection{
        Top,
        Right,
        Bottom,
        Left,
        TopRight;
    }

    Image boxBackground;
    Image boxBorder;
    Image blueLine;
    Image boxDetail;
    Image contextTriangle;
    Group additionalActors;
    ContextBoxDirection direction;

    public ContextBox(ContextBoxDirection direction, Color majorColor){
        this.direction = direction;

        boxBackground = new Image(Game.assets.uiLibrary.generalRect);
        boxBackground.setColor(GameUI.darkWindowBackgroundColor);
        boxBorder = new Image(Game.assets.uiLibrary.generalBorder);
        boxBorder.setColor(majorColor);
        boxBorder.setTouchable(Touchable.disabled);
        blueLine = new Image(Game.assets.uiLibrary.generalRect);
        blueLine.setColor(majorColor);
        boxDetail = new Image(Game.assets.uiLibrary.boxDetail);
        boxDetail.setPosition(0,2);
        boxDetail.setColor(majorColor);
        boxDetail.getColor().a=0.05f;

        // Bottom leaves the drawable null. The Image is still created so setSize and setMajorColor
        // can use it, but it is never added to the group.
        Drawable contextBoxTriangleRight = null;
        if(direction == ContextBoxDirection.Left){
            contextBoxTriangleRight = Game.assets.uiLibrary.contextBoxTriangleLeft;
        }else if(direction == ContextBoxDirection.Right){
            contextBoxTriangleRight = Game.assets.uiLibrary.contextBoxTriangleRight;
        }else if(direction == ContextBoxDirection.Top || direction == ContextBoxDirection.TopRight){
            contextBoxTriangleRight = Game.assets.uiLibrary.contextBoxTriangleTop;
        }else if(direction == ContextBoxDirection.Bottom){

        }
        contextTriangle = new Image(contextBoxTriangleRight);
        contextTriangle.setColor(majorColor);

        additionalActors = new Group();

        // This goes through the overridden setSize, so it must run after every image above exists.
        setSize(70, 170);

        // super.addActor is needed because this class's addActor sends actors into
        // additionalActors; calling it here would nest the decorations inside the content group.
        super.addActor(boxBackground);
        super.addActor(boxDetail);
        if(contextBoxTriangleRight != null) {
            super.addActor(contextTriangle);
        }
        super.addActor(additionalActors);
        super.addActor(boxBorder);
    }

    public void setMajorColor(Color color){
        boxBorder.setColor(color);
        boxDetail.setColor(color);
        // Actor.setColor copies the given colour, so lowering the detail's alpha to 0.05 does not
        // alter the caller's Color object.
        boxDetail.getColor().a=0.05f;
        contextTriangle.setColor(color);
    }

    @Override
    public void addActor(Actor actor) {
        additionalActors.addActor(actor);
    }

    @Override
    public void setSize(float width, float height) {

        super.setSize(width, height);
        boxBackground.setSize(width, height);
        boxBorder.setSize(width, height);
        boxDetail.setSize(width, height);

        // Right puts the triangle outside the left edge, centred vertically; at height 170 it sits
        // at y = 85 - triangleHeight/2. Left mirrors this, and Top centres the triangle below the
        // box. TopRight puts it below the box at x 20, while Bottom only moves the line to the top
        // edge.
        if(direction == ContextBoxDirection.Left){
            blueLine.setSize(2, height);
            blueLine.setPosition(width - 1,0);

            contextTriangle.setPosition(width, height/2 - contextTriangle.getHeight()/2);
        } else if(direction == ContextBoxDirection.Right){
            blueLine.setSize(2, height);
            blueLine.setPosition(-2,0);

            contextTriangle.setPosition(-contextTriangle.getWidth(), height/2 - contextTriangle.getHeight()/2);
        }else if(direction == ContextBoxDirection.Top){
            blueLine.setSize(width, 2);
            blueLine.setPosition(0,0);

            contextTriangle.setPosition(width/2 - contextTriangle.getWidth()/2, -contextTriangle.getHeight());
        }else if(direction == ContextBoxDirection.TopRight){
            blueLine.setSize(width, 2);
            blueLine.setPosition(0,0);

            contextTriangle.setPosition(20, -contextTriangle.getHeight());
        }else if(direction == ContextBoxDirection.Bottom){
            blueLine.setSize(width, 2);
            blueLine.setPosition(0,height);
        }
        // Forces each image to update its drawable layout at once for the new size instead of
        // waiting for the next validation.
        boxBackground.layout();
        boxBorder.layout();
        boxDetail.layout();
        blueLine.layout();

    }
}
