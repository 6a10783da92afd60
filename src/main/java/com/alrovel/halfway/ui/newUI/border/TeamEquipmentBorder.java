/*
 * Builds the screen-edge frame from stretched copies of one rectangle texture: a dark bar along
 * the bottom, one up the right edge and a 352-pixel stretch of the top right, each lined on its
 * inner side by a 1-pixel player-colored line. Close and options buttons and a recycled-energy
 * readout sit in the top-right strip. Every position is computed from the screen size read once in
 * the constructor, so the layout does not follow a later resize. The constructor ends by putting
 * the frame into its real-time color scheme, and refresh only updates the energy readout.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.inventory.RecycledEnergyDisplay;

public class TeamEquipmentBorder extends UIBorder {

    RecycledEnergyDisplay recycledEnergyDisplay;

    CloseButton closeButton;

    public TeamEquipmentBorder() {
        bottomBar                   = new Image (Game.assets.uiLibrary.generalRect);
        bottomBar.setPosition(6, 0);
        // Starts 6 pixels in from the left and runs to the right screen edge; on a 1280-wide
        // screen that is x 6 to 1280, width 1274.
        bottomBar.setSize(Gdx.graphics.getWidth() - 6, 4);
        bottomBar.setColor(GameUI.majorEnemyColorDark);

        addActor(bottomBar);

        bottomBarBorder             = new Image (Game.assets.uiLibrary.generalRect);
        bottomBarBorder.setPosition(6, 4);
        // A width of screen width minus 11 from x 6 ends at screen width minus 5, the x of the
        // vertical right border line, so the two lines meet in a corner.
        bottomBarBorder.setSize(Gdx.graphics.getWidth() - 11, 1);

        bottomBarBorder.setColor(playerColor);
        // The image keeps its own copy of the color, so forcing alpha to 1 here makes this line
        // opaque without touching playerColor.
        bottomBarBorder.getColor().a = 1;

        addActor(bottomBarBorder);

        bottomBarCornerBorder             = new Image (Game.assets.uiLibrary.generalRect);
        bottomBarCornerBorder.setPosition(6, 0);
        bottomBarCornerBorder.setSize(1, 4);

        bottomBarCornerBorder.setColor(playerColor);
        bottomBarCornerBorder.getColor().a = 1;

        addActor(bottomBarCornerBorder);

        rightBar = new Image (Game.assets.uiLibrary.generalRect);
        rightBar.setPosition(Gdx.graphics.getWidth() - 4, 4);
        rightBar.setSize(4, Gdx.graphics.getHeight() - 4);
        rightBar.setColor(GameUI.majorEnemyColorDark);
        addActor(rightBar);

        rightBarBorder              = new Image (Game.assets.uiLibrary.generalRect);
        rightBarBorder.setPosition(Gdx.graphics.getWidth() - 5, 4);
        // Starting at y 4 with height screen height minus 9, the line stops at screen height minus
        // 5, the y of the top border line, closing the inner outline on the right.
        rightBarBorder.setSize(1, Gdx.graphics.getHeight() - 9);

        rightBarBorder.setColor(playerColor);
        addActor(rightBarBorder);

        topBar                      = new Image (Game.assets.uiLibrary.generalRect);
        // It is 352 wide and starts 356 pixels from the right, so the top bar ends at screen width
        // minus 4, flush with the left side of the right bar.
        topBar.setPosition(Gdx.graphics.getWidth() - 352 - 4, Gdx.graphics.getHeight() - 4);
        topBar.setSize(352, 4);
        topBar.setColor(GameUI.majorEnemyColorDark);
        addActor(topBar);

        topBarBorder                = new Image (Game.assets.uiLibrary.generalRect);
        topBarBorder.setPosition(Gdx.graphics.getWidth() - 352 - 4, Gdx.graphics.getHeight() - 5);
        topBarBorder.setSize(352, 1);

        topBarBorder.setColor(playerColor);
        addActor(topBarBorder);

        topBarCornerBorder          = new Image (Game.assets.uiLibrary.generalRect);
        topBarCornerBorder.setPosition(Gdx.graphics.getWidth() - 352 - 4, Gdx.graphics.getHeight() - 5);
        topBarCornerBorder.setSize(1, 5);

        topBarCornerBorder.setColor(playerColor);
        addActor(topBarCornerBorder);

        turnButton = new TurnButton(160);
        turnButton.setPosition(Gdx.graphics.getWidth() - 168 - 4, Gdx.graphics.getHeight() - 38);

        closeButton = new CloseButton();
        closeButton.setPosition(Gdx.graphics.getWidth() - 88 - 4, Gdx.graphics.getHeight() - 38);
        addActor(closeButton);

        optionsButton = new OptionsButton();
        optionsButton.setPosition(Gdx.graphics.getWidth() - 128 - 4, Gdx.graphics.getHeight() - 38);
        addActor(optionsButton);

        recycledEnergyDisplay = new RecycledEnergyDisplay("RECYCLED ENERGY: ");
        // Placed after construction so the readout's own width is known: its right edge lands at
        // screen width minus 138, 6 pixels left of the options button at screen width minus 132.
        recycledEnergyDisplay.setPosition(Gdx.graphics.getWidth() - (128 + recycledEnergyDisplay.getWidth()) - 10, Gdx.graphics.getHeight() - 38);
        addActor(recycledEnergyDisplay);

        // Must run last: the phase change sets the turn button's mode and fades every bar, border
        // line and the options button, so all of them have to be assigned by now.
        setTurnPhase(TurnButton.TurnButtonMode.RealTime);
    }

    public void refresh () {
        // Only the energy readout changes after construction, so a refresh just asks it to update
        // its value.
        recycledEnergyDisplay. refresh();
    }
}
