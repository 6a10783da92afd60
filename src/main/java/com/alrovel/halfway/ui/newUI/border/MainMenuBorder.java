/*
 * Draws a thin strip centred at the top of the main menu: one BorderSection closed by one-pixel
 * side lines in the same color. The group takes the section's size and is placed from the screen
 * size once, at construction.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;

public class MainMenuBorder extends Group {
    BorderSection topBorder = new BorderSection(BorderSection.BorderSectionDirection.Bottom,
            GameUI.majorDistinctColor, GameUI.majorDistinctColorDarkStrong);
    Image leftBorder;
    Image rightBorder;

    public MainMenuBorder () {
        // Caps the width at 1200 and otherwise leaves 40 px on each side. A 1024-wide screen gives
        // 944; a 1920-wide screen gives 1200.
        float width = Math.min(1200, Gdx.graphics.getWidth() - 80);
        topBorder.setSize(width, 4);

        leftBorder = new Image(Game.assets.uiLibrary.generalRect);
        leftBorder.setColor(GameUI.majorDistinctColor);
        // The side lines sit one pixel outside the section on each side and have its height.
        leftBorder.setPosition(topBorder.getX() - 1, topBorder.getY());
        leftBorder.setSize(1f, topBorder.getHeight());

        rightBorder = new Image(Game.assets.uiLibrary.generalRect);
        rightBorder.setColor(GameUI.majorDistinctColor);
        rightBorder.setPosition(topBorder.getX() + topBorder.getWidth(), topBorder.getY());
        rightBorder.setSize(1f, topBorder.getHeight());

        addActor(topBorder);
        addActor(leftBorder);
        addActor(rightBorder);

        // Centres the group horizontally and pins its top to the screen top. With a 1024 screen
        // and width 944, x = 512 - 472 = 40.
        setPosition(Gdx.graphics.getWidth() / 2 - topBorder.getWidth() / 2,
                Gdx.graphics.getHeight() - topBorder.getHeight());
        setSize(topBorder.getWidth(), topBorder.getHeight());
    }
}
