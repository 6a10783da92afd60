/*
 * Draws the frame used while an in-game menu screen is open: bottom and right edge strips and a
 * 352-wide top-right strip. That strip carries the close and options buttons, all placed from the
 * window size once in the constructor. Its turn button is left in RealTime mode.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;

public class IngameMenuBorder extends UIBorder {

    CloseButton closeButton;

    public IngameMenuBorder() {
        bottomBar = new Image(Game.assets.uiLibrary.generalRect);
        bottomBar.setPosition(6, 0);
        // Bottom strip from x 6 with width W-6 reaches the right window edge.
        bottomBar.setSize(Gdx.graphics.getWidth() - 6, 4);
        bottomBar.setColor(GameUI.majorEnemyColorDark);
        addActor(bottomBar);

        bottomBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        bottomBarBorder.setPosition(6, 4);
        // Line stops at x W-5, where the right border line runs.
        bottomBarBorder.setSize(Gdx.graphics.getWidth() - 11, 1);
        bottomBarBorder.setColor(playerColor);
        // Sets full opacity on this actor's own colour copy only.
        bottomBarBorder.getColor().a = 1.0f;
        addActor(bottomBarBorder);

        bottomBarCornerBorder = new Image(Game.assets.uiLibrary.generalRect);
        bottomBarCornerBorder.setPosition(6, 0);
        bottomBarCornerBorder.setSize(1, 4);
        bottomBarCornerBorder.setColor(playerColor);
        bottomBarCornerBorder.getColor().a = 1.0f;
        addActor(bottomBarCornerBorder);

        rightBar = new Image(Game.assets.uiLibrary.generalRect);
        rightBar.setPosition(Gdx.graphics.getWidth() - 4, 4);
        rightBar.setSize(4, Gdx.graphics.getHeight() - 4);
        rightBar.setColor(GameUI.majorEnemyColorDark);
        addActor(rightBar);

        rightBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        rightBarBorder.setPosition(Gdx.graphics.getWidth() - 5, 4);
        // Vertical line ends at y H-5, meeting the top strip's line.
        rightBarBorder.setSize(1, Gdx.graphics.getHeight() - 9);
        rightBarBorder.setColor(playerColor);
        addActor(rightBarBorder);

        topBar = new Image(Game.assets.uiLibrary.generalRect);
        // Strip spans W-356 to W-4, stopping where the right strip begins.
        topBar.setPosition(Gdx.graphics.getWidth() - 352 - 4, Gdx.graphics.getHeight() - 4);
        topBar.setSize(352, 4);
        topBar.setColor(GameUI.majorEnemyColorDark);
        addActor(topBar);

        topBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        topBarBorder.setPosition(Gdx.graphics.getWidth() - 352 - 4, Gdx.graphics.getHeight() - 5);
        topBarBorder.setSize(352, 1);
        topBarBorder.setColor(playerColor);
        addActor(topBarBorder);

        topBarCornerBorder = new Image(Game.assets.uiLibrary.generalRect);
        topBarCornerBorder.setPosition(Gdx.graphics.getWidth() - 352 - 4, Gdx.graphics.getHeight() - 5);
        topBarCornerBorder.setSize(1, 5);
        topBarCornerBorder.setColor(playerColor);
        addActor(topBarCornerBorder);

        turnButton = new TurnButton(160);
        turnButton.setPosition(Gdx.graphics.getWidth() - 168 - 4, Gdx.graphics.getHeight() - 38);

        closeButton = new CloseButton();
        // Close button is 74 wide at W-92, so it ends at W-18.
        closeButton.setPosition(Gdx.graphics.getWidth() - 88 - 4, Gdx.graphics.getHeight() - 38);
        addActor(closeButton);

        optionsButton = new OptionsButton();
        // Options is 40 pixels left of the close button, at W-132.
        optionsButton.setPosition(Gdx.graphics.getWidth() - 128 - 4, Gdx.graphics.getHeight() - 38);
        addActor(optionsButton);

        // Sets the turn button's phase to RealTime after construction.
        setTurnPhase(TurnButton.TurnButtonMode.RealTime);
    }

}
