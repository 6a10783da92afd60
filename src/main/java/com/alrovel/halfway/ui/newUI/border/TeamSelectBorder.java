/*
 * Builds the frame for the team-selection screen with the same bottom and right bar geometry as
 * the other borders and a wider top-right strip. That strip holds deploy, shop, stash and options
 * buttons and a counter of selected units. The bottom and right bars and their lines are created
 * and styled, but only the top-strip pieces and buttons are added to the group, so only those are
 * drawn. The counter is public so other code can update it, and the constructor finishes by
 * putting the frame into the home-base scheme.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;

public class TeamSelectBorder extends UIBorder {

    DeployButton deployButton;
    ShopButton shopButton;
    HomebaseStashButton stashButton;
    public TeamSelectedDisplay teamSelectedDisplay;

    public TeamSelectBorder() {
        // These bar and line images are needed even though they are never added to the group:
        // setTurnPhase fades every one of them and would throw a NullPointerException on any that
        // is missing.
        bottomBar                   = new Image (Game.assets.uiLibrary.generalRect);
        bottomBar.setPosition(6, 0);
        bottomBar.setSize(Gdx.graphics.getWidth() - 6, 4);
        bottomBar.setColor(GameUI.majorEnemyColorDark);

        bottomBarBorder             = new Image (Game.assets.uiLibrary.generalRect);
        bottomBarBorder.setPosition(6, 4);
        bottomBarBorder.setSize(Gdx.graphics.getWidth() - 11, 1);
        bottomBarBorder.setColor(playerColor);
        bottomBarBorder.getColor().a = 1;

        bottomBarCornerBorder             = new Image (Game.assets.uiLibrary.generalRect);
        bottomBarCornerBorder.setPosition(6, 0);
        bottomBarCornerBorder.setSize(1, 4);
        bottomBarCornerBorder.setColor(playerColor);
        bottomBarCornerBorder.getColor().a = 1;

        rightBar = new Image (Game.assets.uiLibrary.generalRect);
        rightBar.setPosition(Gdx.graphics.getWidth() - 4, 4);
        rightBar.setSize(4, Gdx.graphics.getHeight() - 4);
        rightBar.setColor(GameUI.majorEnemyColorDark);

        rightBarBorder              = new Image (Game.assets.uiLibrary.generalRect);
        rightBarBorder.setPosition(Gdx.graphics.getWidth() - 5, 4);
        rightBarBorder.setSize(1, Gdx.graphics.getHeight() - 9);
        rightBarBorder.setColor(playerColor);

        topBar                      = new Image (Game.assets.uiLibrary.generalRect);
        // The top strip starts 388 pixels from the right edge to fit the counter and the buttons
        // side by side.
        topBar.setPosition(Gdx.graphics.getWidth() - 384 - 4, Gdx.graphics.getHeight() - 4);
        topBar.setSize(404, 4);
        topBar.setColor(GameUI.majorEnemyColorDark);
        addActor(topBar);

        topBarBorder                = new Image (Game.assets.uiLibrary.generalRect);
        topBarBorder.setPosition(Gdx.graphics.getWidth() - 384 - 4, Gdx.graphics.getHeight() - 5);
        topBarBorder.setSize(404, 1);

        topBarBorder.setColor(playerColor);
        addActor(topBarBorder);

        topBarCornerBorder          = new Image (Game.assets.uiLibrary.generalRect);
        topBarCornerBorder.setPosition(Gdx.graphics.getWidth() - 384 - 4, Gdx.graphics.getHeight() - 5);
        topBarCornerBorder.setSize(1, 5);

        topBarCornerBorder.setColor(playerColor);
        addActor(topBarCornerBorder);

        turnButton = new TurnButton(130);
        // The turn button is built and placed but not added; it still has to exist because
        // setTurnPhase sets its mode.
        turnButton.setPosition(Gdx.graphics.getWidth() - 138 - 4, Gdx.graphics.getHeight() - 38);

        optionsButton = new OptionsButton();
        optionsButton.setPosition(Gdx.graphics.getWidth() - 138 - 4, Gdx.graphics.getHeight() - 38);

        addActor(optionsButton);

        stashButton = new HomebaseStashButton();
        // Buttons step 40 pixels leftward from options: options at screen width minus 142, stash
        // at minus 182, shop at minus 222.
        stashButton.setPosition(Gdx.graphics.getWidth() - 178 - 4, Gdx.graphics.getHeight() - 38);

        addActor(stashButton);

        shopButton = new ShopButton();
        shopButton.setPosition(Gdx.graphics.getWidth() - 218 - 4, Gdx.graphics.getHeight() - 38);

        addActor(shopButton);

        deployButton = new DeployButton("DEPLOY", 90);
        // At screen width minus 102 with width 90, the deploy button ends 12 pixels from the right
        // edge, clear of the 4-pixel right bar.
        deployButton.setPosition(Gdx.graphics.getWidth() - 98 - 4, Gdx.graphics.getHeight() - 38);
        // Deploy is enabled from the start, while the home-base phase leaves the turn button
        // inactive.
        deployButton.setActive(true);

        addActor(deployButton);

        teamSelectedDisplay = new TeamSelectedDisplay();
        // Its 160-pixel width from screen width minus 388 ends at screen width minus 228, 6 pixels
        // short of the shop button.
        teamSelectedDisplay.setPosition(Gdx.graphics.getWidth() - 384 - 4, Gdx.graphics.getHeight() - 38);

        addActor(teamSelectedDisplay);

        // Must come after every image and button above is assigned; HomeBase gives the
        // player-colored scheme and the IN HOMEBASE label.
        setTurnPhase(TurnButton.TurnButtonMode.HomeBase);
    }
}
