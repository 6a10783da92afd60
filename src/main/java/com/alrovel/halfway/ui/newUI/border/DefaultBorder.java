/*
 * Draws the standard in-level frame: thin strips along the bottom and right screen edges and a
 * short strip at the top-right. That strip holds the turn and options buttons, plus an optional
 * leave-area button. All geometry is computed from the current window size whenever refresh runs.
 * refresh throws away every child and rebuilds them, and the show/hide methods just flip a flag
 * and call it. Any outside references to earlier buttons therefore stop being part of this group
 * after each toggle.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;

public class DefaultBorder extends UIBorder {

    /**
     * Holds the most recently created leave-area button.
     */
    public LeaveAreaButton leaveAreaButton;
    private boolean showLeaveAreaButton = false;
    /**
     * Target level handed to each newly built leave-area button.
     */
    private String nextLevel;

    public DefaultBorder() {
        refresh();
    }

    /**
     * Stores the target before refresh so the rebuilt button receives it.
     */
    public void showLeaveAreaButton(String nextLevel) {
        showLeaveAreaButton = true;
        this.nextLevel = nextLevel;
        refresh();
    }

    public void hideLeaveAreaButton() {
        showLeaveAreaButton = false;
        refresh();
    }

    /**
     * Rebuilds every child from scratch, so it must also be called after a window resize to pick
     * up new dimensions.
     */
    public void refresh() {
        clearChildren();

        bottomBar = new Image(Game.assets.uiLibrary.generalRect);
        bottomBar.setPosition(6, 0);
        // The bottom strip starts 6 pixels in and its width W-6 runs it exactly to the right
        // screen edge.
        bottomBar.setSize(Gdx.graphics.getWidth() - 6, 4);
        bottomBar.setColor(GameUI.majorEnemyColorDark);
        addActor(bottomBar);

        bottomBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        bottomBarBorder.setPosition(6, 4);
        // The 1-pixel line is 5 pixels shorter than the strip, ending at x W-5, where the right
        // border line sits.
        bottomBarBorder.setSize(Gdx.graphics.getWidth() - 11, 1);
        bottomBarBorder.setColor(playerColor);
        // setColor copies the colour into the actor, so forcing alpha here makes only these bottom
        // border pieces fully opaque. playerColor itself is left unchanged.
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
        // Right strip runs from y 4, just above the bottom strip, to the top of the screen.
        rightBar.setSize(4, Gdx.graphics.getHeight() - 4);
        rightBar.setColor(GameUI.majorEnemyColorDark);
        addActor(rightBar);

        rightBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        rightBarBorder.setPosition(Gdx.graphics.getWidth() - 5, 4);
        // Height H-9 makes the vertical line stop at y H-5, where the top strip's horizontal line
        // is drawn.
        rightBarBorder.setSize(1, Gdx.graphics.getHeight() - 9);
        rightBarBorder.setColor(playerColor);
        addActor(rightBarBorder);

        topBar = new Image(Game.assets.uiLibrary.generalRect);
        topBar.setColor(GameUI.majorEnemyColorDark);

        topBarBorder = new Image(Game.assets.uiLibrary.generalRect);
        topBarBorder.setColor(playerColor);

        topBarCornerBorder = new Image(Game.assets.uiLibrary.generalRect);
        topBarCornerBorder.setColor(playerColor);

        // With the leave button the top strip is 248 wide instead of 208, adding one 40-pixel
        // button slot. On a 1280-wide window its left edge moves from x 1028 to 988.
        if (showLeaveAreaButton) {
            topBar.setPosition(Gdx.graphics.getWidth() - 248 - 4, Gdx.graphics.getHeight() - 4);
            topBar.setSize(248, 4);

            topBarBorder.setPosition(Gdx.graphics.getWidth() - 248 - 4, Gdx.graphics.getHeight() - 5);
            topBarBorder.setSize(248, 1);

            topBarCornerBorder.setPosition(Gdx.graphics.getWidth() - 248 - 4, Gdx.graphics.getHeight() - 5);
            topBarCornerBorder.setSize(1, 5);
        } else {
            topBar.setPosition(Gdx.graphics.getWidth() - 208 - 4, Gdx.graphics.getHeight() - 4);
            topBar.setSize(208, 4);

            topBarBorder.setPosition(Gdx.graphics.getWidth() - 208 - 4, Gdx.graphics.getHeight() - 5);
            topBarBorder.setSize(208, 1);

            topBarCornerBorder.setPosition(Gdx.graphics.getWidth() - 208 - 4, Gdx.graphics.getHeight() - 5);
            topBarCornerBorder.setSize(1, 5);
        }
        addActor(topBar);
        addActor(topBarBorder);
        addActor(topBarCornerBorder);

        // Turn button is 160 wide at W-172, ending 12 pixels from the right edge.
        turnButton = new TurnButton(160);
        turnButton.setPosition(Gdx.graphics.getWidth() - 168 - 4, Gdx.graphics.getHeight() - 38);
        addActor(turnButton);

        optionsButton = new OptionsButton();
        // Options sits 40 pixels left of the turn button, aligned with the left end of the
        // 208-wide strip.
        optionsButton.setPosition(Gdx.graphics.getWidth() - 208 - 4, Gdx.graphics.getHeight() - 38);
        addActor(optionsButton);

        if (showLeaveAreaButton) {
            leaveAreaButton = new LeaveAreaButton();
            leaveAreaButton.nextLevel = nextLevel;
            // The leave button takes the extra slot another 40 pixels left, at W-252.
            leaveAreaButton.setPosition(Gdx.graphics.getWidth() - 248 - 4, Gdx.graphics.getHeight() - 38);
            addActor(leaveAreaButton);
        }
        // Runs after the new turn button exists, so every refresh leaves the border in RealTime
        // mode.
        setTurnPhase(TurnButton.TurnButtonMode.RealTime);
    }

}
