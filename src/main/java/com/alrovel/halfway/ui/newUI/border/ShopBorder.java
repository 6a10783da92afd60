/*
 * Builds the shop screen's frame with the same layout as the inventory border: dark bars along the
 * bottom and right and a 352 px bar across the top right, each edged with one-pixel player-color
 * lines. Close and options buttons and a recycled energy readout sit in a row under the top bar,
 * and the turn button is put in real-time mode last.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.inventory.RecycledEnergyDisplay;

public class ShopBorder extends UIBorder {
    CloseButton closeButton;
    RecycledEnergyDisplay recycledEnergyDisplay;


    public ShopBorder() {
        // The bottom bar starts 6 px in from the left and runs to the right edge; its outline
        // stops at W-5 so that it meets the right outline strip.
        bottomBar = new Image(Game.assets.uiLibrary.generalRect);
        bottomBar.setPosition(6, 0);
        bottomBar.setSize(Gdx.graphics.getWidth() - 6, 4);
        bottomBar.setColor(GameUI.majorEnemyColorDark);
        addActor(bottomBar);

        bottomBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        bottomBarBorder.setPosition(6, 4);
        bottomBarBorder.setSize(Gdx.graphics.getWidth() - 11, 1);
        bottomBarBorder.setColor(playerColor);
        bottomBarBorder.getColor().a = 1f;
        addActor(bottomBarBorder);

        bottomBarCornerBorder = new Image(Game.assets.uiLibrary.generalRect);
        bottomBarCornerBorder.setPosition(6, 0);
        bottomBarCornerBorder.setSize(1, 4);
        bottomBarCornerBorder.setColor(playerColor);
        bottomBarCornerBorder.getColor().a = 1f;
        addActor(bottomBarCornerBorder);

        rightBar = new Image(Game.assets.uiLibrary.generalRect);
        rightBar.setPosition(Gdx.graphics.getWidth() - 4, 4);
        rightBar.setSize(4, Gdx.graphics.getHeight() - 4);
        rightBar.setColor(GameUI.majorEnemyColorDark);
        addActor(rightBar);

        rightBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        rightBarBorder.setPosition(Gdx.graphics.getWidth() - 5, 4);
        // Height H-9 from y=4 ends at H-5, the row of the top outline strip.
        rightBarBorder.setSize(1, Gdx.graphics.getHeight() - 9);
        rightBarBorder.setColor(playerColor);
        addActor(rightBarBorder);

        topBar = new Image(Game.assets.uiLibrary.generalRect);
        // For W=1280 the top bar spans x=924 to 1276 and stops where the right bar starts.
        topBar.setPosition(Gdx.graphics.getWidth() - 352 - 4,
                Gdx.graphics.getHeight() - 4);
        topBar.setSize(352, 4);
        topBar.setColor(GameUI.majorEnemyColorDark);
        addActor(topBar);

        topBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        topBarBorder.setPosition(Gdx.graphics.getWidth() - 352 - 4,
                Gdx.graphics.getHeight() - 5);
        topBarBorder.setSize(352, 1);
        topBarBorder.setColor(playerColor);
        addActor(topBarBorder);

        topBarCornerBorder = new Image(Game.assets.uiLibrary.generalRect);
        topBarCornerBorder.setPosition(Gdx.graphics.getWidth() - 352 - 4,
                                        Gdx.graphics.getHeight() - 5);
        // A 5 px post at the top bar's left end joins the top outline strip to the screen edge.
        topBarCornerBorder.setSize(1, 5);
        topBarCornerBorder.setColor(playerColor);
        addActor(topBarCornerBorder);


        turnButton = new TurnButton(160);
        turnButton.setPosition(Gdx.graphics.getWidth() - 168 - 4,
                Gdx.graphics.getHeight() - 38);

        closeButton = new CloseButton();
        // The close button is the rightmost control, at W-92; the options button sits 40 px
        // further left at W-132.
        closeButton.setPosition(Gdx.graphics.getWidth() - 88 - 4,
                Gdx.graphics.getHeight() - 38);
        addActor(closeButton);

        optionsButton = new OptionsButton();
        optionsButton.setPosition(Gdx.graphics.getWidth() - 128 - 4,
                                    Gdx.graphics.getHeight() - 38);
        addActor(optionsButton);

        recycledEnergyDisplay = new RecycledEnergyDisplay("RECYCLED ENERGY: ");
        // The readout's width is read before positioning, so a longer label moves it left while
        // its right edge stays at W-138, 6 px before the options button.
        recycledEnergyDisplay.setPosition(Gdx.graphics.getWidth() - (128 + recycledEnergyDisplay.getWidth()) - 10,
                Gdx.graphics.getHeight() - 38);
        addActor(recycledEnergyDisplay);

        this.setTurnPhase(TurnButton.TurnButtonMode.RealTime);
    }

    /**
     * The readout shows a new amount only when this is called.
     */
    public void refresh () {
        recycledEnergyDisplay.refresh();
    }
}
