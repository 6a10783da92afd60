/*
 * Shows a small tag beside the mouse cursor with an action-point cost next to a triangle icon,
 * tinted by whether the value is favourable. setAmount sets the text and resizes the box to fit
 * it. setPositive and setNegative swap the accent color. updatePosition places the box to the
 * right of the cursor, or to its left near the right border, from coordinates the caller passes
 * in.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;

public class ActionPointContextBox extends ContextBox{

    Label message;
    Image apIcon;

    public ActionPointContextBox(){
        this(ContextBoxDirection.Bottom);
    }

    public ActionPointContextBox(ContextBoxDirection dir){
        super(dir,GameUI.majorDistinctColor);
        // Touch is disabled so the tag never catches input meant for whatever lies under the
        // cursor.
        this.setTouchable(Touchable.disabled);
        message = new Label("",Game.assets.uiLibrary.standardLabelStyle);
        message.setAlignment(Align.left, Align.left);
        message.setPosition(18,1);
        addActor(message);
        apIcon = new Image(Game.assets.uiLibrary.apTriangle);
        apIcon.setColor(GameUI.apColor);
        apIcon.setPosition(7,8);
        addActor(apIcon);
    }

    public void setAmount(int amount){
        message.setText(Integer.toString(amount)+" AP");
        message.layout();
        // The label and the box both get the label's preferred size plus 24 by 10; the extra width
        // leaves room for the icon at x=7 before the text at x=18. For example, a 30-wide text
        // gives a 54-wide box.
        message.setSize(message.getPrefWidth()+24,message.getPrefHeight()+10);
        setSize(message.getPrefWidth()+24,message.getPrefHeight()+10);
    }

    public void setPositive(){
        setMajorColor(GameUI.majorDistinctColor);
    }

    public void setNegative(){
        setMajorColor(GameUI.majorEnemyColor);
    }

    public void updatePosition(float x, float y) {

        // Flip to the left side of the cursor when the box would cross the right border
        if(x+Game.assets.uiLibrary.mouseCursors[Game.data.getCursorState().ordinal()].getRegion(0.0f).getRegionWidth()+getWidth()/2.0f> TargetIndicator.borderRectangles[1].x+TargetIndicator.borderRectangles[1].width){
            // Left placement: the box's right edge ends 3 units before the doubled x minus the
            // current cursor image width; the overflow test above uses the undoubled x plus half
            // the box width.
            setPosition(x*2f - Game.assets.uiLibrary.mouseCursors[Game.data.getCursorState().ordinal()].getRegion(0.0f).getRegionWidth()-3 -this.getWidth(), y*2 - 17f);
        } else {
            // Right placement starts 3 units past the cursor image; both branches sit 17 units
            // below the doubled y.
            setPosition(x*2f + Game.assets.uiLibrary.mouseCursors[Game.data.getCursorState().ordinal()].getRegion(0.0f).getRegionWidth()+3, y*2 - 17f);
        }
        // When the mouse context box is showing, the tag moves right by that box's width plus a
        // 5-unit gap so the two do not cover each other.
        if(Game.ui.mouseContext.isVisible())
            setX(getX()+Game.ui.mouseContext.getWidth()+5);


    }
}
