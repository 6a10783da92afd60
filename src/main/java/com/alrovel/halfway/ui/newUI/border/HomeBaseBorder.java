/*
 * Draws the home-base frame: bottom and right edge strips and a 302-wide top-right strip holding
 * five controls. From left to right these are briefing, shop, stash, options and the turn button,
 * each placed from the window size at construction. Geometry is computed once in the constructor,
 * so a later window resize is not reflected. The turn button finishes in HomeBase mode.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;

public class HomeBaseBorder extends UIBorder {

    HomebaseStashButton stashButton;
    ShopButton shopButton;
    BriefingButton briefingButton;

    public HomeBaseBorder() {
        bottomBar = new Image(Game.assets.uiLibrary.generalRect);
        bottomBar.setPosition(6, 0);
        // Bottom strip width W-6 from x 6 reaches the right edge of the window.
        bottomBar.setSize(Gdx.graphics.getWidth() - 6, 4);
        bottomBar.setColor(GameUI.majorEnemyColorDark);

        bottomBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        bottomBarBorder.setPosition(6, 4);
        // Line ends at x W-5, the column of the right border line.
        bottomBarBorder.setSize(Gdx.graphics.getWidth() - 11, 1);
        bottomBarBorder.setColor(playerColor);
        // Alpha is forced to fully opaque on this actor's own copy of the player colour.
        bottomBarBorder.getColor().a = 1.0f;

        bottomBarCornerBorder = new Image(Game.assets.uiLibrary.generalRect);
        bottomBarCornerBorder.setPosition(6, 0);
        bottomBarCornerBorder.setSize(1, 4);
        bottomBarCornerBorder.setColor(playerColor);
        bottomBarCornerBorder.getColor().a = 1.0f;

        rightBar = new Image(Game.assets.uiLibrary.generalRect);
        rightBar.setPosition(Gdx.graphics.getWidth() - 4, 4);
        rightBar.setSize(4, Gdx.graphics.getHeight() - 4);
        rightBar.setColor(GameUI.majorEnemyColorDark);

        rightBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        rightBarBorder.setPosition(Gdx.graphics.getWidth() - 5, 4);
        // Height H-9 from y 4 ends the vertical line at y H-5, level with the top border line.
        rightBarBorder.setSize(1, Gdx.graphics.getHeight() - 9);
        rightBarBorder.setColor(playerColor);

        topBar = new Image(Game.assets.uiLibrary.generalRect);
        // Strip starts at W-302 and, at 302 wide, runs to the right screen edge.
        topBar.setPosition(Gdx.graphics.getWidth() - 298 - 4, Gdx.graphics.getHeight() - 4);
        topBar.setSize(302, 4);
        topBar.setColor(GameUI.majorEnemyColorDark);
        addActor(topBar);

        topBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        topBarBorder.setPosition(Gdx.graphics.getWidth() - 298 - 4, Gdx.graphics.getHeight() - 5);
        topBarBorder.setSize(302, 1);
        topBarBorder.setColor(playerColor);
        addActor(topBarBorder);

        topBarCornerBorder = new Image(Game.assets.uiLibrary.generalRect);
        topBarCornerBorder.setPosition(Gdx.graphics.getWidth() - 298 - 4, Gdx.graphics.getHeight() - 5);
        topBarCornerBorder.setSize(1, 5);
        topBarCornerBorder.setColor(playerColor);
        addActor(topBarCornerBorder);

        // Turn button is 130 wide at W-142, ending 12 pixels from the right edge.
        turnButton = new TurnButton(130);
        turnButton.setPosition(Gdx.graphics.getWidth() - 138 - 4, Gdx.graphics.getHeight() - 38);
        addActor(turnButton);

        optionsButton = new OptionsButton();
        // Options, stash, shop and briefing step left in 40-pixel slots: W-182, W-222, W-262,
        // W-302. Briefing lines up with the strip's left end.
        optionsButton.setPosition(Gdx.graphics.getWidth() - 178 - 4, Gdx.graphics.getHeight() - 38);
        addActor(optionsButton);

        stashButton = new HomebaseStashButton();
        stashButton.setPosition(Gdx.graphics.getWidth() - 218 - 4, Gdx.graphics.getHeight() - 38);

        shopButton = new ShopButton();
        shopButton.setPosition(Gdx.graphics.getWidth() - 258 - 4, Gdx.graphics.getHeight() - 38);

        briefingButton = new BriefingButton();
        briefingButton.setPosition(Gdx.graphics.getWidth() - 298 - 4, Gdx.graphics.getHeight() - 38);


        addActor(stashButton);
        addActor(shopButton);
        addActor(briefingButton);

        // Puts the turn button into its HomeBase mode once all controls exist.
        setTurnPhase(TurnButton.TurnButtonMode.HomeBase);
    }
}
