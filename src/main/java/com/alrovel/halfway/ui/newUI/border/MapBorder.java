/*
 * Builds the border for the map view at home base from the same tinted-rectangle pieces as the
 * other borders, but with a narrower top bar. Only the top bar pieces and the deploy button are
 * added as children here. The turn, options and deploy controls are positioned from the screen
 * size, and the turn button is set to home-base mode at the end.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;

public class MapBorder extends UIBorder {
    DeployButton deployButton;

    public MapBorder() {
        bottomBar = new Image(Game.assets.uiLibrary.generalRect);
        bottomBar.setPosition(6, 0);
        bottomBar.setSize(Gdx.graphics.getWidth() - 6, 4);
        bottomBar.setColor(GameUI.majorEnemyColorDark);

        bottomBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        bottomBarBorder.setPosition(6, 4);
        bottomBarBorder.setSize(Gdx.graphics.getWidth() - 11, 1);
        bottomBarBorder.setColor(playerColor);
        bottomBarBorder.getColor().a = 1f;

        bottomBarCornerBorder = new Image(Game.assets.uiLibrary.generalRect);
        bottomBarCornerBorder.setPosition(6, 0);
        bottomBarCornerBorder.setSize(1, 4);
        bottomBarCornerBorder.setColor(playerColor);
        bottomBarCornerBorder.getColor().a = 1f;

        rightBar = new Image(Game.assets.uiLibrary.generalRect);
        rightBar.setPosition(Gdx.graphics.getWidth() - 4, 4);
        rightBar.setSize(4, Gdx.graphics.getHeight() - 4);
        rightBar.setColor(GameUI.majorEnemyColorDark);

        rightBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        rightBarBorder.setPosition(Gdx.graphics.getWidth() - 5, 4);
        rightBarBorder.setSize(1, Gdx.graphics.getHeight() - 9);
        rightBarBorder.setColor(playerColor);

        topBar = new Image(Game.assets.uiLibrary.generalRect);
        // The top bar starts at W-142 and is 142 wide, so it runs to the screen's right edge. For
        // W=1280 it covers x=1138 to 1280.
        topBar.setPosition(
                Gdx.graphics.getWidth() - 138 - 4,
                Gdx.graphics.getHeight() - 4);
        topBar.setSize(142, 4);
        topBar.setColor(GameUI.majorEnemyColorDark);
        addActor(topBar);

        topBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        topBarBorder.setPosition(Gdx.graphics.getWidth() - 138 - 4,
                Gdx.graphics.getHeight() - 5);
        topBarBorder.setSize(142, 1);
        topBarBorder.setColor(playerColor);
        addActor(topBarBorder);

        topBarCornerBorder = new Image(Game.assets.uiLibrary.generalRect);
        topBarCornerBorder.setPosition(Gdx.graphics.getWidth() - 138 - 4,
                Gdx.graphics.getHeight() - 5);
        topBarCornerBorder.setSize(1, 5);
        topBarCornerBorder.setColor(playerColor);
        addActor(topBarCornerBorder);

        // The turn button gets width 130 and shares its position with the deploy button.
        turnButton = new TurnButton(130);
        turnButton.setPosition(Gdx.graphics.getWidth() - 138 - 4,
                Gdx.graphics.getHeight() - 38);

        optionsButton = new OptionsButton();
        // 40 px left of the turn and deploy position: a 34 px button plus a 6 px gap.
        optionsButton.setPosition(Gdx.graphics.getWidth() - 178 - 4,
                Gdx.graphics.getHeight() - 38);

        deployButton = new DeployButton("TACTICAL MAP", 125);
        deployButton.setPosition(Gdx.graphics.getWidth() - 138 - 4,
                Gdx.graphics.getHeight() - 38);
        // Starts inactive, labelled "TACTICAL MAP" and 125 wide.
        deployButton.setActive(false);
        addActor(deployButton);

        this.setTurnPhase(TurnButton.TurnButtonMode.HomeBase);
    }
}
