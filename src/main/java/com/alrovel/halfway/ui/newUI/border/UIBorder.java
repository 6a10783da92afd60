/*
 * Base group for the screen borders: it holds the bar and border-line images and the turn and
 * options buttons that subclasses create, and switches them between a player and an enemy color
 * scheme. setTurnPhase sets the turn button's mode, then fades the thin lines and the options
 * button to the bright color and the bars to its dark variant. Subclasses must assign all eight
 * images and both buttons before the first setTurnPhase call.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.ui.newUI.GameUI;

public class UIBorder extends Group {


    public Image bottomBar;
    public Image bottomBarBorder;
    public Image rightBar;
    public Image rightBarBorder;
    public Image topBar;
    public Image topBarBorder;
    public Image topBarCornerBorder;
    public Image bottomBarCornerBorder;

    /**
     * Each is a copy of the shared color, so changes made through these fields leave GameUI's
     * values alone.
     */
    protected Color playerColor = new Color (GameUI.majorDistinctColor);
    protected Color enemyColor = new Color (GameUI.majorEnemyColor);

    protected TurnButton turnButton;
    protected OptionsButton optionsButton;

    public void setTopBarDescription (String desc) {

    }

    private void fadeAllBordersTo (Color color) {
        bottomBarBorder.clearActions();
        bottomBarBorder.addAction(Actions.color(color, 0.2f));

        topBarBorder.clearActions();
        topBarBorder.addAction(Actions.color(color, 0.2f));

        rightBarBorder.clearActions();
        rightBarBorder.addAction(Actions.color(color, 0.2f));

        topBarCornerBorder.clearActions();
        topBarCornerBorder.addAction(Actions.color(color, 0.2f));

        bottomBarCornerBorder.clearActions();
        bottomBarCornerBorder.addAction(Actions.color(color, 0.2f));

        // The options button fades along with the thin lines so it takes on their bright color.
        optionsButton.fadeTo(color);
    }

    private void fadeAllBarsTo (Color color) {
        bottomBar.clearActions();
        bottomBar.addAction(Actions.color(color, 0.2f));

        topBar.clearActions();
        topBar.addAction(Actions.color(color, 0.2f));

        rightBar.clearActions();
        rightBar.addAction(Actions.color(color, 0.2f));
    }

    public void setTurnPhase (TurnButton.TurnButtonMode mode) {
        turnButton.setTurnButtonMode(mode);
        // EnemySpotted and EnemyTurn use the enemy colors; PlayerTurn, RealTime and HomeBase all
        // fall to the player colors.
        if (mode == TurnButton.TurnButtonMode.EnemySpotted || mode == TurnButton.TurnButtonMode.EnemyTurn) {
            fadeAllBordersTo(GameUI.majorEnemyColor);
            fadeAllBarsTo(GameUI.majorEnemyColorDark);
        } else {
            fadeAllBordersTo(GameUI.majorDistinctColor);
            fadeAllBarsTo(GameUI.majorDistinctColorDark);
        }
    }
}
