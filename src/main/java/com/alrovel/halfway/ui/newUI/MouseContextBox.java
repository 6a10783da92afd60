/*
 * A tooltip box that shows an upper-cased message and follows the mouse. It sits to the right of
 * the cursor unless that would cross the right edge of TargetIndicator.borderRectangles[1], in
 * which case it flips to the cursor's left.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;

import java.util.Locale;

public class MouseContextBox extends ContextBox {
    Label message;

    public MouseContextBox()
    {
        this(ContextBoxDirection.Bottom);
        // Only the no-argument constructor makes the box ignore input.
        setTouchable(Touchable.disabled);
    }

    public MouseContextBox(ContextBoxDirection boxDir)
    {
        super(boxDir, GameUI.majorDistinctColor);

        message = new Label("", Game.assets.uiLibrary.standardLabelStyle);
        message.setAlignment(Align.left, Align.left);
        message.setPosition(6,1);
        addActor(message);
    }

    public void setMessage(String newMessage)
    {
        // Locale.US keeps upper-casing independent of the device's default locale.
        message.setText(newMessage.toUpperCase(Locale.US));
        message.layout();
        message.setSize(message.getPrefWidth()+14, message.getPrefHeight()+10);
        // The box is sized to the text plus 14 px wide and 10 px tall.
        setSize(message.getPrefWidth()+14, message.getPrefHeight()+10);
    }

    public void setPositive()
    {
        setMajorColor(GameUI.majorDistinctColor);
    }

    public void setNegative()
    {
        setMajorColor(GameUI.majorEnemyColor);
    }

    public void updatePosition(float mouseX, float mouseY)
    {
        // Example: with a cursor frame 16 px wide and mouseX 100, the normal placement gives x =
        // 200 + 16 + 3 = 219. When flipped, x = 200 - 16 - 3 - box width. y is always twice mouseY
        // minus 17.
        if(mouseX + Game.assets.uiLibrary.mouseCursors[Game.data.getCursorState().ordinal()].getRegion(0).getRegionWidth() + getWidth()/2
                > TargetIndicator.borderRectangles[1].x+TargetIndicator.borderRectangles[1].width)
        {
            //Compensate for cursor and box width
            setPosition(mouseX*2 - Game.assets.uiLibrary.mouseCursors[Game.data.getCursorState().ordinal()].getRegion(0).getRegionWidth() - 3 - getWidth(),
                    mouseY*2 - 17);
        }
        else {
            setPosition(mouseX * 2 + Game.assets.uiLibrary.mouseCursors[Game.data.getCursorState().ordinal()].getRegion(0).getRegionWidth() + 3,
                    mouseY * 2 - 17);
        }
    }
}
