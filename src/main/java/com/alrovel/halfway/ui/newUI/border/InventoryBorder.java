/*
 * Builds the right-hand and bottom frame of the inventory screen out of one shared rectangle
 * texture, tinted dark fill pieces edged by one-pixel outline strips in the player color. All
 * sizes come from the screen dimensions when it is built, so the frame does not follow later
 * window resizes. A row of controls hangs under the top bar, and the recycled energy readout shows
 * the current amount again only when refresh is called.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.inventory.RecycledEnergyDisplay;

public class InventoryBorder extends UIBorder {
    CloseButton closeButton;
    RecycledEnergyDisplay recycledEnergyDisplay;


    /**
     * Each outline strip ends where the next begins. The bottom line runs from x=6 to W-5 and
     * meets the right line at x=W-5; the right line runs from y=4 to H-5 and meets the top line at
     * y=H-5. Changing one offset means changing its neighbour too.
     */
    public InventoryBorder() {
        bottomBar = new Image(Game.assets.uiLibrary.generalRect);
        bottomBar.setPosition(6, 0);
        bottomBar.setSize(Gdx.graphics.getWidth() - 6, 4);
        bottomBar.setColor(GameUI.majorEnemyColorDark);
        addActor(bottomBar);

        bottomBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        bottomBarBorder.setPosition(6, 4);
        bottomBarBorder.setSize(Gdx.graphics.getWidth() - 11, 1);
        bottomBarBorder.setColor(playerColor);
        // Forces the strip fully opaque whatever alpha playerColor carries; the vertical strips
        // further down keep playerColor's own alpha.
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
        rightBarBorder.setSize(1, Gdx.graphics.getHeight() - 9);
        rightBarBorder.setColor(playerColor);
        addActor(rightBarBorder);

        topBar = new Image(Game.assets.uiLibrary.generalRect);
        // The top bar is 352 px wide and ends at W-4, where the right bar begins. For W=1920 it
        // runs from x=1564 to 1916.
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
        topBarCornerBorder.setSize(1, 5);
        topBarCornerBorder.setColor(playerColor);
        addActor(topBarCornerBorder);


        turnButton = new TurnButton(160);
        // Buttons sit at y=H-38 and are 34 px tall, so their top edge lands at H-4, just under the
        // top bar.
        turnButton.setPosition(Gdx.graphics.getWidth() - 168 - 4,
                Gdx.graphics.getHeight() - 38);

        closeButton = new CloseButton();
        closeButton.setPosition(Gdx.graphics.getWidth() - 88 - 4,
                Gdx.graphics.getHeight() - 38);
        addActor(closeButton);

        optionsButton = new OptionsButton();
        optionsButton.setPosition(Gdx.graphics.getWidth() - 128 - 4,
                Gdx.graphics.getHeight() - 38);
        addActor(optionsButton);

        recycledEnergyDisplay = new RecycledEnergyDisplay("RECYCLED ENERGY: ");
        // Right-aligns the readout 6 px left of the options button. For W=1920 and a readout 200
        // wide: x = 1920-328-10 = 1582, right edge 1782, and the options button starts at 1788.
        recycledEnergyDisplay.setPosition(Gdx.graphics.getWidth() - (128 + recycledEnergyDisplay.getWidth()) - 10,
                Gdx.graphics.getHeight() - 38);
        addActor(recycledEnergyDisplay);

        this.setTurnPhase(TurnButton.TurnButtonMode.RealTime);
    }

    /**
     * Passes straight through to the readout; the border keeps no energy value of its own.
     */
    public void refresh () {
        recycledEnergyDisplay.refresh();
    }
}
